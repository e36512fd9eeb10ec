/*
 * Sends task start and task check requests with the same body, then reacts to the result. A
 * started task whose config has a positive visit time is forwarded through EventBus as
 * MessageEvent 10038, with the rule id and the config attached. A successful check shows the
 * server's text as a toast. Failures of either request are only logged. The lottery handler turns
 * a prize name into a toast.
 */
package com.zendelia.funlife.utils;

import android.content.Context;

import com.zendelia.funlife.bean.LotteryOneBean;
import com.zendelia.funlife.bean.TaskConfigDataBean;
import com.zendelia.funlife.constant.MessageEvent;
import com.zendelia.funlife.net.RequestAgent;
import com.zendelia.funlife.net.UrlPath;
import com.zendelia.funlife.utils.advert.banner.FrameAdvertView;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 任务：开始任务后，浏览任务以 10038 通知（mData 为规则 id，extraData 为任务配置）；完成后校验并提示奖励
 */
public class DoTaskUtils {

    /**
     * When taskTarget is null it is left out of the map entirely rather than sent as null. ruleId
     * and recordId are always included.
     */
    private static Map<String, Object> body(int ruleId, String taskTarget, int recordId) {
        Map<String, Object> body = new HashMap<>();
        body.put("ruleId", ruleId);
        if (taskTarget != null) body.put("taskTarget", taskTarget);
        body.put("recordId", recordId);
        return body;
    }

    public static void requestStartTask(Context context, int ruleId, String taskTarget, int recordId) {
        // A new Task service proxy is created on each call. The result reaches the onSuccess or
        // onFail override below through MyCallBack's unwrapping.
        RequestAgent.getRetrofit().create(UrlPath.Task.class).startTask(body(ruleId, taskTarget, recordId))
                .enqueue(new MyCallBack<TaskConfigDataBean.DataBean>() {
                    @Override
                    public void onSuccess(TaskConfigDataBean.DataBean data) {
                        // A null config, or a visit time of 0 or less, posts nothing. Subscribers
                        // therefore only hear about tasks that have time to run.
                        if (data != null && data.getVisitTime() > 0) {
                            MessageEvent event = new MessageEvent(10038);
                            event.mData = ruleId;
                            event.extraData = data;
                            // Subscribers to MessageEvent must check code 10038 before casting
                            // extraData to TaskConfigDataBean.DataBean.
                            EventBus.getDefault().post(event);
                        }
                    }

                    @Override
                    public void onFail(int code, String message, String data) {
                        LogUtils.e("开始任务失败：" + message);
                    }
                });
    }

    public static void requestCheckTask(Context context, int ruleId, String taskTarget, int recordId) {
        RequestAgent.getRetrofit().create(UrlPath.Task.class).checkTask(body(ruleId, taskTarget, recordId))
                .enqueue(new MyCallBack<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // The server's reply text becomes the toast. A null or empty reply shows
                        // nothing.
                        if (!StringUtils.isEmpty(data)) ToastUtils.shortToast(data);
                    }

                    @Override
                    public void onFail(int code, String message, String data) {
                        LogUtils.e("任务校验失败：" + message);
                    }
                });
    }

    /** 看视频抽奖的结果：提示抽中的奖品 */
    public static void handleOnlineLotteryResult(Context context, LotteryOneBean bean, FrameAdvertView frameAdvert) {
        // Nothing is shown when the bean is null or its prize name is null or empty.
        if (bean != null && !StringUtils.isEmpty(bean.getPrizeName())) {
            ToastUtils.showMessage(context, "恭喜获得" + bean.getPrizeName());
        }
    }
}
