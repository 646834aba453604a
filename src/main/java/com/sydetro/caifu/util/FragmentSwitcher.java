/*
 * Shows one fragment in a container and hides the currently shown one. It reuses a fragment
 * already added under the target class's simple name as tag, and otherwise creates a new instance
 * and adds it with that tag. Each change is committed with commitAllowingStateLoss, so it may run
 * after state is saved, but the change can be lost if the activity is later restored.
 */
package com.sydetro.caifu.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentSwitcher {
    /**
     * 把一个Fragment显示出来（隐藏其他fragment）
     *
     * @param fm               FragmentManager
     * @param containerId      承载fragment的容器id
     * @param currentFragment  当前显示的fragment
     * @param fragName         跳转到的fragment
     * @param args             fragment的参数
     * @param addToBackStack   事物是否加入到堆栈中
     * @return 被显示的那个Fragment
     */
    public static Fragment switchFragment(FragmentManager fm, int containerId, Fragment currentFragment, Class<? extends Fragment> fragName, Bundle args, boolean addToBackStack) {
        Fragment toFragment = null;
        FragmentTransaction ft = fm.beginTransaction();//事物
        // The tag is only the simple class name, so two fragment classes with the same simple name
        // in different packages share one tag and one instance.
        String fragFullName = fragName.getSimpleName();
        toFragment = fm.findFragmentByTag(fragFullName);
        // On this reuse path, args are merged only when the target is already the current
        // fragment; switching to a hidden fragment leaves its arguments as they were.
        if (toFragment != null) {//已加入过事物
            if (toFragment != currentFragment) {//需要跳转的与当前显示的fragment不是同一个
                if (currentFragment != null) {//当前显示的要隐藏
                    ft.hide(currentFragment);
                }
                //显示被点击的那个
                ft.show(toFragment);
                if (addToBackStack) {
                    ft.addToBackStack(null);
                }
                ft.commitAllowingStateLoss();//提交
            } else {
                // When the target is already showing, nothing is committed and the transaction
                // begun above is left unused.
                Bundle currentArgs = toFragment.getArguments();//需要跳转的fragment显示着
                if (currentArgs != null && args != null) {
                    currentArgs.putAll(args);
                }
            }

        } else {//新的事物
            try {
                // newInstance needs a public no-argument constructor; if creating the instance
                // fails, the exception is printed and toFragment stays null.
                toFragment = fragName.newInstance();

            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // An empty args bundle is ignored; otherwise it is merged into any arguments the new
            // fragment already has, or becomes its arguments.
            if (toFragment != null && args != null && !args.isEmpty()) {
                Bundle fragArgs = toFragment.getArguments();
                if (fragArgs != null) {
                    fragArgs.putAll(args);
                } else {
                    toFragment.setArguments(args);
                }

            }
            if (currentFragment != null) {
                ft.hide(currentFragment);
            }
            ft.add(containerId, toFragment, fragFullName);
            if (addToBackStack) {
                ft.addToBackStack(null);
            }
            ft.commitAllowingStateLoss();
        }

        return toFragment;
    }
}
