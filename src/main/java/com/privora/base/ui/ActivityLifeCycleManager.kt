/*
 * Tracks live activities in one process-wide instance. After init registers it with the
 * Application, each created activity is appended to a list and removed again on destroy, so the
 * list keeps creation order. removeAllBottomActivity relies on that order to finish all but the
 * most recently created activity. Callers receive the tracked list itself rather than a copy, so
 * their changes affect the tracking.
 */
package com.privora.base.ui

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.LinkedList
import kotlin.LazyThreadSafetyMode

class ActivityLifeCycleManager : Application.ActivityLifecycleCallbacks {

    private val mActivityList: MutableList<Activity> = LinkedList()

    /**
     * JvmName renames the generated getter so it does not clash on the JVM with the explicit
     * getActivityList() below.
     */
    @get:JvmName("activityListValue")
    val activityList: MutableList<Activity>
        get() = mActivityList
    fun getActivityList() = activityList

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        mActivityList.add(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        mActivityList.remove(activity)
    }

    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
    }

    /**
     * 关闭除栈顶以外的所有Activity
     */
    fun removeAllBottomActivity() {
        // Targets are gathered first and finished afterwards; with three tracked activities A, B,
        // C, indices 0 and 1 are copied, so A and B finish and C stays. With one or none, nothing
        // happens.
        val activityList: MutableList<Activity> = LinkedList()
        if (mActivityList.size > 1) {
            mActivityList.forEachIndexed { index, activity ->
                if (index != (mActivityList.size - 1)) {
                    activityList.add(mActivityList[index])
                }
            }
            activityList.forEach {
               it.finish()
            }
        }
    }

    companion object {

        /**
         * Created lazily on first access; SYNCHRONIZED makes concurrent first calls share one
         * instance, and JvmName avoids a clash with getInstance().
         */
        @get:JvmName("instanceValue")
        val instance: ActivityLifeCycleManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ActivityLifeCycleManager() }
        fun getInstance() = instance
    }

}
