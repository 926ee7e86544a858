/*
 * Supplies a beginDelayedTransition that does nothing, so calls to it never animate.
 */
package developer.videostatus.BottomNavigationView;

import android.view.ViewGroup;

class BottomNavigationAnimationHelperBase {
    void beginDelayedTransition(ViewGroup bottomNavigationView) { }
}
