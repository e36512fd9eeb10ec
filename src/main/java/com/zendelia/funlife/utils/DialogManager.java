/*
 * Keeps one process-wide queue of dialogs and shows at most one at a time. addDialog inserts each
 * dialog into two parallel lists sorted by priority. showNext pops the head only when showing is
 * allowed, nothing is on screen and the queue is non-empty. The dismiss listener it installs
 * clears the current dialog and calls showNext again, so once setCanShowDialog(true) has been
 * called the chain advances by itself. The count LiveData is refreshed after every change to the
 * queue or to the on-screen dialog.
 */
package com.zendelia.funlife.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹框队列：按优先级（大的先）一次显示一个，关闭后显示下一个；count 为尚未关闭的弹框数
 */
public class DialogManager {
    private static final DialogManager instance = new DialogManager();

    /**
     * Parallel to priorities: index i of both lists belongs to the same dialog, and both lists are
     * kept in descending priority order.
     */
    private final List<Dialog> queue = new ArrayList<>();
    private final List<Integer> priorities = new ArrayList<>();
    private final MutableLiveData<Integer> count = new MutableLiveData<>(0);
    private Dialog showing;
    /**
     * Starts closed, so dialogs added before setCanShowDialog(true) only wait in the queue.
     */
    private boolean canShowDialog = false;

    public static DialogManager getInstance() {
        return instance;
    }

    public MutableLiveData<Integer> getCount() {
        return count;
    }

    public void setCanShowDialog(boolean canShowDialog) {
        this.canShowDialog = canShowDialog;
        showNext();
    }

    /** 新手任务等打断后重新打开队列 */
    public void reOpen() {
        setCanShowDialog(true);
    }

    public void addDialog(Dialog dialog, int priority) {
        // A dialog that is already on screen or already queued is ignored, so repeated adds never
        // duplicate it.
        if (dialog == null || dialog == showing || queue.contains(dialog)) return;
        // The insertion index walks past every entry of equal or higher priority, so equal
        // priorities keep insertion order. With priorities [5, 3, 3], a new 3 goes to index 3 and
        // a new 4 goes to index 1.
        int index = 0;
        while (index < priorities.size() && priorities.get(index) >= priority) index++;
        queue.add(index, dialog);
        priorities.add(index, priority);
        updateCount();
        showNext();
    }

    private void showNext() {
        if (!canShowDialog || showing != null || queue.isEmpty()) return;
        Dialog dialog = queue.remove(0);
        priorities.remove(0);
        // When ActivityUtil.isDestroy reports true for the activity behind the dialog's context,
        // the dialog is dropped without showing and the next one is tried. This recursion ends
        // when the queue is empty.
        if (ActivityUtil.isDestroy(activityOf(dialog.getContext()))) {
            updateCount();
            showNext();
            return;
        }
        showing = dialog;
        // This replaces any dismiss listener the caller set on the dialog, because the queue
        // depends on this listener to advance.
        dialog.setOnDismissListener(d -> {
            showing = null;
            updateCount();
            showNext();
        });
        dialog.show();
    }

    private void updateCount() {
        // MutableLiveData.setValue must run on the main thread, so addDialog, setCanShowDialog and
        // dismissal have to happen there too.
        count.setValue(queue.size() + (showing == null ? 0 : 1));
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found. It returns null for an application
     * context or any other chain that holds no activity.
     */
    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}
