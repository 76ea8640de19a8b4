// Stand-in for the support library's (support-v4) android.support.v4.app.Fragment: each support
// fragment lives in a framework android.app.Fragment (Fragment.Host), which the framework's fragment
// manager adds, keeps and restores, and which hands its lifecycle calls on to the support fragment.
package android.support.v4.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

    Host host = new Host();

    public Fragment() {
        host.fragment = this;
    }

    /**
     * Unlike the support library, which throws SuperNotCalledException when an override of
     * onCreate, onStart, onResume, onPause, onStop or onDestroy skips its super call, these empty
     * bodies check nothing.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public FragmentActivity getActivity() {
        return (FragmentActivity) host.getActivity();
    }

    public Bundle getArguments() {
        return host.getArguments();
    }

    public void setArguments(Bundle args) {
        host.setArguments(args);
    }

    public void startActivity(Intent intent) {
        host.startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        host.startActivityForResult(intent, requestCode);
    }

    /**
     * Each call makes a new wrapper, so two calls give different objects; the support library
     * returns the one manager the fragment is attached to.
     */
    public FragmentManager getFragmentManager() {
        return new FragmentManager(host.getFragmentManager());
    }

    public FragmentManager getChildFragmentManager() {
        return new FragmentManager(host.getChildFragmentManager());
    }

    /**
     * The framework fragment that carries a support fragment. The framework makes it again from
     * saved state with the empty constructor; it then makes the support fragment again from the
     * class name it saved, as the support library does.
     */
    public static class Host extends android.app.Fragment {
        private static final String FRAGMENT_CLASS = "android.support.v4.app.Fragment";
        Fragment fragment;

        public Host() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (fragment == null) {
                String name = savedInstanceState.getString(FRAGMENT_CLASS);
                try {
                    fragment = (Fragment) Class.forName(name).newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("Unable to instantiate fragment " + name, e);
                }
                fragment.host = this;
            }
            fragment.onCreate(savedInstanceState);
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putString(FRAGMENT_CLASS, fragment.getClass().getName());
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return fragment.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();
            fragment.onStart();
        }

        @Override
        public void onResume() {
            super.onResume();
            fragment.onResume();
        }

        @Override
        public void onPause() {
            super.onPause();
            fragment.onPause();
        }

        @Override
        public void onStop() {
            super.onStop();
            fragment.onStop();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            fragment.onDestroy();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
