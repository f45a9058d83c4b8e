package g.k.a.a;

/**
 * Stand-in for the switch button library's switch interface, as the app names it: a switch with a
 * change callback.
 */
public interface c_2 {

    /**
     * Called with the new state when the switch changes.
     */
    interface a {
        void a(boolean checked, c_2 switchButton);
    }
}
