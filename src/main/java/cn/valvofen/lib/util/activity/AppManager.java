/*
 * Process-wide singleton that tracks Activities in two stacks, where index 0 is the oldest and the
 * last element is the newest. activityStack holds every registered activity through addActivity
 * and removeActivity. aliveActivityStack holds those between onStartActivity and onStopActivity.
 * Callers must wire these four methods to the matching lifecycle callbacks, or lookups return
 * stale or missing pages. The finish methods remove from both stacks before finishing. Most
 * methods are synchronized on the singleton, so stack updates from different threads do not
 * interleave.
 */
package cn.valvofen.lib.util.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Activity堆栈管理器
 */
public class AppManager {

    /**
     * Created eagerly at class load, so getAppManager never returns null.
     */
    private final static AppManager instance = new AppManager();

    /**
     * Activity堆栈
     */
    private final Stack<Activity> activityStack = new Stack<>();
    /**
     * Visible pages; getCurrentAliveActivity reads its top.
     */
    private final Stack<Activity> aliveActivityStack = new Stack<>();

    /**
     * 单一实例
     */
    private AppManager() {
    }

    /**
     * 获取Manager实例
     *
     * @return
     */
    public static AppManager getAppManager() {
        return instance;
    }

    /**
     * 将Activity压入栈中
     *
     * @param activity
     */
    public synchronized void addActivity(Activity activity) {
        // No duplicate check: adding the same activity twice stores it twice, and one remove drops
        // only the first occurrence.
        activityStack.add(activity);
    }

    /**
     * 获取栈底Activity（运行时间最长/打开应用的第一个页面）
     *
     * @return
     */
    public synchronized Activity bottomActivity() {
        Activity activity = null;
        if (activityStack.size() > 0)// 其他Activity
        {
            // firstElement is the oldest registered page.
            activity = activityStack.firstElement();
        }
        return activity;
    }

    /**
     * 获取栈顶Activity（最新打开的页面）
     *
     * @return
     */
    public synchronized Activity currentActivity() {
        Activity activity = null;
        if (activityStack.size() > 0)// 其他Activity
        {
            // lastElement is the most recently registered page.
            activity = activityStack.lastElement();
        }
        return activity;
    }

    /**
     * 查找所要查找的Activity
     *
     * @param cls
     * @return
     */
    @SuppressWarnings("unchecked")
    public synchronized <T extends Activity> Activity findActivity(Class<?> cls) {
        if (activityStack.size() > 0) {
            // Searching from the top returns the newest instance; the match is on exact class, so
            // subclasses are not found.
            for (int i = activityStack.size() - 1; i >= 0; i--) {
                Activity activity = activityStack.get(i);
                if (activity == null) {
                    continue;
                }
                if (activity.getClass().equals(cls)) {
                    return activity;
                }
            }
        }
        return null;
    }

    /**
     * 查找所要查找的Activitys
     *
     * @param cls
     * @return
     */
    public synchronized <T extends Activity> List<T> findActivitys(Class<T> cls) {
        List<T> allActivitys = new ArrayList<>();
        if (activityStack.size() > 0) {
            // Results are ordered newest first, with exact class matches only.
            for (int i = activityStack.size() - 1; i >= 0; i--) {
                Activity activity = activityStack.get(i);
                if (activity == null) {
                    continue;
                }
                if (activity.getClass().equals(cls)) {
                    allActivitys.add((T) activity);
                }
            }
        }
        return allActivitys;
    }

    /**
     * 查找指定父类的所有Activity
     *
     * @param parentsCls
     * @return
     */
    public synchronized <T extends Activity> List<T> findActivitysContainsSubClass(Class<T> parentsCls) {
        List<T> allActivitys = new ArrayList<>();
        if (activityStack.size() > 0) {
            for (int i = activityStack.size() - 1; i >= 0; i--) {
                Activity activity = activityStack.get(i);
                if (activity == null) {
                    continue;
                }
                // isAssignableFrom accepts the class itself and all its subclasses.
                if (parentsCls.isAssignableFrom(activity.getClass())) {
                    allActivitys.add((T) activity);
                }
            }
        }
        return allActivitys;
    }

    /**
     * 结束指定的Activity
     *
     * @param activity
     */
    public synchronized void finishActivity(Activity activity) {
        if (activity != null) {
            // Both stacks are updated before finish, so lookups stop returning the page at once;
            // only the first occurrence is removed.
            activityStack.remove(activity);
            aliveActivityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * 结束栈中所有的Activity
     */
    public synchronized void finishAllActivity() {
        // Every page is finished first, and both stacks are cleared afterwards.
        for (Activity activity : activityStack) {
            if (activity != null) {
                activity.finish();
            }
        }
        activityStack.clear();
        aliveActivityStack.clear();
    }

    /**
     * 清栈并保留某个Activity
     *
     * @param clsName
     * @return
     */
    public synchronized boolean finishAllActivityExclude(String clsName) {
        Activity finalActivity = null;
        // The newest match survives: with [A, B1, C, B2] and B's full class name, A, B1 and C are
        // finished and B2 is kept. Matching uses getName, so a simple name never matches.
        for (Activity activity : activityStack) {
            if (activity != null) {
                if (!activity.getClass().getName().equals(clsName)) {
                    activity.finish();
                } else {
                    if (finalActivity != null) {
                        finalActivity.finish();
                    }
                    finalActivity = activity;
                }
            }
        }
        // The kept page returns only to activityStack; the alive stack stays empty until its next
        // onStartActivity.
        activityStack.clear();
        aliveActivityStack.clear();
        if (finalActivity != null) {
            activityStack.add(finalActivity);
        }
        return finalActivity != null;
    }

    /**
     * 获取栈索引位置的Activity
     *
     * @return
     */
    public synchronized Activity getActivityAt(int index) {
        Activity activity = null;
        int stackCount = activityStack.size();
        // Out-of-range indexes, including negatives, yield null instead of throwing.
        if (index >= 0 && index < stackCount) {
            activity = activityStack.elementAt(index);
        }
        return activity;
    }

    /**
     * 获取Activity堆栈的数量
     *
     * @return
     */
    public synchronized int getActivityCount() {
        return activityStack != null ? activityStack.size() : 0;
    }

    /**
     * 获取所有的Activity
     *
     * @return List
     */
    public List<Activity> getAllActivitys() {
        // A snapshot copy, so editing the returned list leaves the stack untouched.
        List<Activity> list = new ArrayList<>();
        for (Activity activity : activityStack) {
            list.add(activity);
        }
        return list;
    }

    /**
     * 获取当前的前台Activity
     *
     * @return
     */
    public synchronized Activity getCurrentAliveActivity() {
        Activity activity = null;
        // Top of the alive stack is the page started most recently and not yet stopped.
        if (aliveActivityStack.size() > 0) {
            activity = aliveActivityStack.lastElement();
        }
        return activity;
    }

    /**
     * 获取前台Activity的堆栈数量
     *
     * @return
     */
    public synchronized int getCurrentAliveActivityCount() {
        return aliveActivityStack.size();
    }

    /**
     * 获取前一个Activity
     *
     * @return
     */
    public synchronized Activity getPreviousActivity() {
        Activity activity = null;
        int stackCount = activityStack.size();
        if (stackCount > 1) {
            // Second from the top; null when fewer than two pages are registered.
            activity = activityStack.elementAt(stackCount - 2);
        }
        return activity;
    }

    /**
     * 栈是否为空
     *
     * @return
     */
    public synchronized boolean isEmpty() {
        return activityStack.size() == 0;
    }

    /**
     * 页面显示时入栈 {Activity onStart}
     *
     * @param activity
     */
    public synchronized void onStartActivity(final Activity activity) {
        if (activity != null) {
            // Meant for onStart; pairing with onStopActivity keeps this stack balanced.
            aliveActivityStack.add(activity);
        }
    }

    /**
     * 页面消失时出栈 {Activity onStop}
     *
     * @param activity
     */
    public synchronized void onStopActivity(final Activity activity) {
        if (activity != null) {
            // Removes only the first occurrence of this activity.
            aliveActivityStack.remove(activity);
        }
    }

    /**
     * Activity关闭时，删除Activity列表中的Activity对象
     */
    public synchronized void removeActivity(Activity activity) {
        // Unlike finishActivity, this does not call finish, so it suits onDestroy, where the page
        // is already closing.
        if (activity != null) {
            activityStack.remove(activity);
            aliveActivityStack.remove(activity);
        }
    }

    /**
     * 结束指定类名的Activity
     * @param cls
     */
    public synchronized void finishActivity(Class<?> cls) {
        // 遍历副本，finishActivity会从栈中移除元素
        for (Activity activity : new ArrayList<>(activityStack)) {
            // Exact class match; each matching instance is finished through finishActivity, which
            // also removes it from both stacks.
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

}
