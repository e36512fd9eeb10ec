/* Stand-in for ethanhua Skeleton's ViewSkeletonScreen (see Skeleton): the layout takes the view's place. */
package com.ethanhua.skeleton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewSkeletonScreen implements SkeletonScreen {
    private final View view;
    private final int layoutId;
    private View skeleton;

    private ViewSkeletonScreen(View view, int layoutId) {
        this.view = view;
        this.layoutId = layoutId;
    }

    @Override
    public void show() {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (skeleton != null || parent == null) return;
        skeleton = LayoutInflater.from(view.getContext()).inflate(layoutId, parent, false);
        skeleton.setLayoutParams(view.getLayoutParams());
        parent.addView(skeleton, parent.indexOfChild(view));
        // The view stays in its parent, only GONE, whereas the library's replacer takes the view
        // out and puts the skeleton in its place.
        view.setVisibility(View.GONE);
    }

    @Override
    public void hide() {
        if (skeleton == null) return;
        ((ViewGroup) skeleton.getParent()).removeView(skeleton);
        skeleton = null;
        view.setVisibility(View.VISIBLE);
    }

    public static class Builder {
        private final View view;
        private int layoutId;

        Builder(View view) {
            this.view = view;
        }

        public Builder load(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        /** Shimmer is not drawn. */
        public Builder shimmer(boolean shimmer) {
            return this;
        }

        public ViewSkeletonScreen show() {
            ViewSkeletonScreen screen = new ViewSkeletonScreen(view, layoutId);
            screen.show();
            return screen;
        }
    }
}
