/*
 * Stores any serializable object as a Base64 string under a key in a named SharedPreferences file,
 * and reads it back. setObject serializes with ObjectOutputStream and Base64-encodes the bytes;
 * getObject reverses both steps. The context and file name are fixed at construction, and both
 * methods open that same private file.
 */
package com.bratavex.merchant.dev.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.hy.frame.util.MyLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class SharedPreferencesUtils {

    /**
     * SharedPreferences file name used by both setObject and getObject.
     */
    String name;
    Context context;

    public SharedPreferencesUtils(Context context,String name) {
        this.context = context;
        this.name = name;
    }

    /**
     * An object that is not Serializable makes writeObject throw NotSerializableException, which
     * is an IOException. It is printed, nothing is written, and any earlier value under the key
     * stays.
     */
    public void setObject(String key,Object object){
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);

        MyLog.d(getClass(),"------------------------------> setObject");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            // Base64 turns the binary stream into text, because the value is stored as a string.
            // getObject decodes it with the same DEFAULT flag.
            String objectVal = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, objectVal);
            MyLog.d(getClass(),"------------------------------> putobj");
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null)
                    baos.close();
                if (oos != null)
                    oos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the key is absent or when reading fails. The cast to T is unchecked, so a
     * stored object of another type fails with ClassCastException at the caller's assignment, not
     * here.
     */
    public <T> T getObject(String key) {
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);

        MyLog.d(getClass(),"------------------------------> getObject");
        if (sp.contains(key)) {
            MyLog.d(getClass(),"------------------------------> sp.contains(key) = "+sp.contains(key));
            String objectVal = sp.getString(key, null);
            // A value under this key that is not valid Base64 makes decode throw
            // IllegalArgumentException, which none of the catches below handle.
            byte[] buffer = Base64.decode(objectVal, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                Object readObject = ois.readObject();
                MyLog.d(getClass(),"------------------------------> readObject");
                return (T) readObject;
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bais != null)
                        bais.close();
                    if (ois != null)
                        ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        // Reached when the key is missing or when one of the caught exceptions occurred.
        return null;
    }
}
