/*
 * Declares the package's C2D_MESSAGE permission name as a compile-time constant.
 */
package ir.taldafen.book0104;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE="ir.taldafen.book0104.permission.C2D_MESSAGE";
    }
}
