// Stand-in for the support library's (support-v4) android.support.v4.app.FragmentManager: wraps a
// framework android.app.FragmentManager, whose fragments are the hosts of support fragments.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {

    private final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    /**
     * The support fragments now added to this manager.
     */
    public List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<Fragment>();
        for (android.app.Fragment added : manager.getFragments()) {
            if (added instanceof Fragment.Host) {
                fragments.add(((Fragment.Host) added).fragment);
            }
        }
        return fragments;
    }
}
