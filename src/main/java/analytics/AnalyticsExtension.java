/*
 * Sets up analytics for the main process only and then forwards app events to AnalyticsTracker.
 * onCreate initializes the SDK right away only when an auth token exists; otherwise it waits for
 * LoginCompleteEvent. It then registers the instance on the default EventBus, which the three
 * @Subscribe handlers need before they receive anything. Page timing comes from two routes: a
 * lifecycle callback covers ordinary activities, and TracePageEvent covers pages that the callback
 * skips.
 */
package analytics;

import android.app.Activity;
import android.app.Application;

import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.container.node.SimpleNodeExtension;
import cn.valvofen.lib.util.activity.SimpleActivityLifecycleCallbacks;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.event.BackletterClickEvent;
import cn.valvofen.lib.util.event.TracePageEvent;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.AuthManager;
import cn.valvofen.lib.webview.core.activity.AbstractWebViewActivity;
import cn.valvofen.lib.webview.core.model.LoginCompleteEvent;

import com.sankuai.waimai.router.annotation.RouterService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@RouterService(interfaces = {INodeExtension.class})
public class AnalyticsExtension extends SimpleNodeExtension {
   @Override
   public void onCreate(Application application, String processName, boolean isMainProcess) {
      super.onCreate(application, processName, isMainProcess);
      if (isMainProcess) {
         Module module = Module.ANALYTICS;
         LOG.info(module, "AnalyticsExtension begin initialization");
         long startTime = System.currentTimeMillis();
         // Without a token the SDK stays uninitialized here. If config_analytics.json is missing
         // or invalid, initTalkingData throws IllegalArgumentException, which propagates out of
         // onCreate.
         if (StringUtils.isNotEmpty(AuthManager.getToken())) {
            AnalyticsTracker.initTalkingData(application);
            LOG.info(module, "AnalyticsExtension init Analytics SDK");
         }

         // Registration happens only in the main process, so handlers in other processes never
         // run.
         EventBus.getDefault().register(this);
         LOG.info(module, "AnalyticsExtension complete initialization, it takes [%s] MS", String.valueOf(System.currentTimeMillis() - startTime));
      }

   }

   @Subscribe
   public void onReceiveBackletterClickEvent(BackletterClickEvent event) {
      if (event != null) {
         // Cost time is rounded up before bucketing, e.g. 0.2 becomes 1 and 4.0 stays 4, and
         // passed as the minutes argument.
         AnalyticsTracker.trackBackLetterClick(event.getEventId(), (int)Math.ceil(event.getCostTime()));
      }

   }

   @Subscribe
   public void onReceiveLoginCompleteEvent(LoginCompleteEvent event) {
      LOG.info(Module.ANALYTICS, "onReceiveLoginCompleteEvent init Analytics SDK");
      // This covers users who were logged out at onCreate. It uses the context from ContextFactory
      // because no Application is at hand in the event.
      AnalyticsTracker.initTalkingData(ContextFactory.getContext());
   }

   @Subscribe
   public void onReceiveTracePageEvent(TracePageEvent event) {
      if (event != null) {
         // Both tracked cases return at once, and any other type is ignored.
         switch(event.getType()) {
         case START:
            AnalyticsTracker.trackPageStart(event.getPageName());
            return;
         case STOP:
            AnalyticsTracker.trackPageEnd(event.getPageName());
            return;
         default:
         }
      }

   }

   @Override
   public List<Application.ActivityLifecycleCallbacks> registerActivityLifecycleCallbacks() {
      List<Application.ActivityLifecycleCallbacks> callbacks = new ArrayList<>();
      callbacks.add(new SimpleActivityLifecycleCallbacks() {
         // Web view pages are tracked through TracePageEvent instead.
         private String getActivityName(Activity activity) {
            // The fully qualified class name is the page name, so start and stop for one activity
            // report the same name and pair up in the SDK.
            String name = activity.getClass().getName();
            if (activity instanceof AbstractWebViewActivity) {
               name = null;
            }

            return name;
         }

         @Override
         public void onActivityStarted(Activity activity) {
            super.onActivityStarted(activity);
            String name = this.getActivityName(activity);
            // A null name from a web view activity fails this check, so nothing is reported.
            if (StringUtils.isNotEmpty(name)) {
               AnalyticsTracker.trackPageStart(name);
            }

         }

         @Override
         public void onActivityStopped(Activity activity) {
            super.onActivityStopped(activity);
            String name = this.getActivityName(activity);
            if (StringUtils.isNotEmpty(name)) {
               AnalyticsTracker.trackPageEnd(name);
            }

         }
      });
      return callbacks;
   }
}
