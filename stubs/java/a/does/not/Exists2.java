/*
 * Stand-in for a.does.not.Exists2, a class the hotfix tool referenced only in branches that never
 * run (SDK_INT <= 0); no registry serves it. Empty: only its class literal is used.
 */
package a.does.not;

public class Exists2 {
}
