/*
 * Stand-in for ethanhua Skeleton (com.ethanhua:skeleton), which no registry serves: shows a layout in
 * the place of a view while its data loads.
 */
package com.ethanhua.skeleton;

import android.view.View;

public class Skeleton {

    public static ViewSkeletonScreen.Builder bind(View view) {
        return new ViewSkeletonScreen.Builder(view);
    }
}
