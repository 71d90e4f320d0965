/*
 * Groups CityInfoBean lists into 22 fields named by single capital letters, A to Z without I, O, U
 * and V, and joins them into one list through getInfo. Each field has its own getter and setter,
 * and the 22-argument constructor fills them all at once. The class implements Parcelable with a
 * CREATOR that builds instances through the Parcel constructor.
 */
package com.bratavex.merchant.dev.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CityInfo implements Parcelable {
    /**
     * Each field holds the list reference it was given, not a copy, so changes made to that list
     * elsewhere show up here and in later getInfo results.
     */
    private List<CityInfoBean> A;
    private List<CityInfoBean> B;
    private List<CityInfoBean> C;
    private List<CityInfoBean> D;
    private List<CityInfoBean> E;
    private List<CityInfoBean> F;
    private List<CityInfoBean> G;
    private List<CityInfoBean> H;
    private List<CityInfoBean> J;
    private List<CityInfoBean> K;
    private List<CityInfoBean> L;
    private List<CityInfoBean> M;
    private List<CityInfoBean> N;
    private List<CityInfoBean> P;
    private List<CityInfoBean> Q;
    private List<CityInfoBean> R;
    private List<CityInfoBean> S;
    private List<CityInfoBean> T;
    private List<CityInfoBean> W;
    private List<CityInfoBean> X;
    private List<CityInfoBean> Y;
    private List<CityInfoBean> Z;

    /**
     * Leaves all 22 lists null, so each one has to be set before getInfo is called.
     */
    public CityInfo() {
    }

    /**
     * Returns a new list of A followed by every other list in alphabetical order; A itself stays as
     * it is, so each call gives the same result. Any list that is still null throws a
     * NullPointerException.
     */
    public List<CityInfoBean> getInfo(){
        // The ArrayList copy constructor copies the elements of A into a new list, so the addAll
        // calls below grow only this list and never change A.
        List<CityInfoBean> all = new ArrayList<>(A);
        // Appending in this fixed order keeps the result grouped by field; for example, if A holds
        // 2 items and B holds 3, positions 0 and 1 come from A and positions 2 to 4 come from B.
        all.addAll(B);
        all.addAll(C);
        all.addAll(D);
        all.addAll(E);
        all.addAll(F);
        all.addAll(G);
        all.addAll(H);
        all.addAll(J);
        all.addAll(K);
        all.addAll(L);
        all.addAll(M);
        all.addAll(N);
        all.addAll(P);
        all.addAll(Q);
        all.addAll(R);
        all.addAll(S);
        all.addAll(T);
        all.addAll(W);
        all.addAll(X);
        all.addAll(Y);
        all.addAll(Z);
        return all;

    }
    /**
     * Arguments are taken by position in the same order as the fields, A through Z. Swapping two
     * of them still compiles, because they all share one type, but those lists then sit under the
     * wrong field.
     */
    public CityInfo(List<CityInfoBean> A, List<CityInfoBean> B, List<CityInfoBean> C, List<CityInfoBean> D, List<CityInfoBean> E, List<CityInfoBean> F, List<CityInfoBean> G, List<CityInfoBean> H, List<CityInfoBean> j, List<CityInfoBean> k, List<CityInfoBean> l, List<CityInfoBean> m, List<CityInfoBean> n, List<CityInfoBean> p, List<CityInfoBean> q, List<CityInfoBean> r, List<CityInfoBean> s, List<CityInfoBean> t, List<CityInfoBean> w, List<CityInfoBean> x, List<CityInfoBean> y, List<CityInfoBean> z) {
        this.A = A;
        this.B = B;
        this.C = C;
        this.D = D;
        this.E = E;
        this.F = F;
        this.G = G;
        this.H = H;
        // From here the parameter names are lowercase, so a plain assignment reaches the uppercase
        // field without this.
        J = j;
        K = k;
        L = l;
        M = m;
        N = n;
        P = p;
        Q = q;
        R = r;
        S = s;
        T = t;
        W = w;
        X = x;
        Y = y;
        Z = z;
    }

    protected CityInfo(Parcel in) {

    }

    /**
     * Android finds this static field by name to rebuild CityInfo objects from a Parcel, and
     * newArray returns an array of nulls of the requested size.
     */
    public static final Creator<CityInfo> CREATOR = new Creator<CityInfo>() {
        @Override
        public CityInfo createFromParcel(Parcel in) {
            return new CityInfo(in);
        }

        @Override
        public CityInfo[] newArray(int size) {
            return new CityInfo[size];
        }
    };

    public List<CityInfoBean> getA() {
        return A;
    }

    /**
     * The setters replace the whole list reference and accept null; a list left null makes the
     * next getInfo call throw.
     */
    public void setA(List<CityInfoBean> a) {
        A = a;
    }

    public List<CityInfoBean> getB() {
        return B;
    }

    public void setB(List<CityInfoBean> b) {
        B = b;
    }

    public List<CityInfoBean> getC() {
        return C;
    }

    public void setC(List<CityInfoBean> c) {
        C = c;
    }

    public List<CityInfoBean> getD() {
        return D;
    }

    public void setD(List<CityInfoBean> d) {
        D = d;
    }

    public List<CityInfoBean> getE() {
        return E;
    }

    public void setE(List<CityInfoBean> e) {
        E = e;
    }

    public List<CityInfoBean> getF() {
        return F;
    }

    public void setF(List<CityInfoBean> f) {
        F = f;
    }

    public List<CityInfoBean> getG() {
        return G;
    }

    public void setG(List<CityInfoBean> g) {
        G = g;
    }

    public List<CityInfoBean> getH() {
        return H;
    }

    public void setH(List<CityInfoBean> h) {
        H = h;
    }

    public List<CityInfoBean> getJ() {
        return J;
    }

    public void setJ(List<CityInfoBean> j) {
        J = j;
    }

    public List<CityInfoBean> getK() {
        return K;
    }

    public void setK(List<CityInfoBean> k) {
        K = k;
    }

    public List<CityInfoBean> getL() {
        return L;
    }

    public void setL(List<CityInfoBean> l) {
        L = l;
    }

    public List<CityInfoBean> getM() {
        return M;
    }

    public void setM(List<CityInfoBean> m) {
        M = m;
    }

    public List<CityInfoBean> getN() {
        return N;
    }

    public void setN(List<CityInfoBean> n) {
        N = n;
    }

    public List<CityInfoBean> getP() {
        return P;
    }

    public void setP(List<CityInfoBean> p) {
        P = p;
    }

    public List<CityInfoBean> getQ() {
        return Q;
    }

    public void setQ(List<CityInfoBean> q) {
        Q = q;
    }

    public List<CityInfoBean> getR() {
        return R;
    }

    public void setR(List<CityInfoBean> r) {
        R = r;
    }

    public List<CityInfoBean> getS() {
        return S;
    }

    public void setS(List<CityInfoBean> s) {
        S = s;
    }

    public List<CityInfoBean> getT() {
        return T;
    }

    public void setT(List<CityInfoBean> t) {
        T = t;
    }

    public List<CityInfoBean> getW() {
        return W;
    }

    public void setW(List<CityInfoBean> w) {
        W = w;
    }

    public List<CityInfoBean> getX() {
        return X;
    }

    public void setX(List<CityInfoBean> x) {
        X = x;
    }

    public List<CityInfoBean> getY() {
        return Y;
    }

    public void setY(List<CityInfoBean> y) {
        Y = y;
    }

    public List<CityInfoBean> getZ() {
        return Z;
    }

    public void setZ(List<CityInfoBean> z) {
        Z = z;
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
