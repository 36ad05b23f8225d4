/*
 * Shows a full-screen, swipeable series of guide images whose URLs arrive in the launching intent,
 * then hands off to the H5 login page. onCreate reads the list through handleIntent before it
 * builds the pager and the page counter, because both use the list. The page-change listener
 * updates the counter and the currentPage field. The touch listener reads currentPage to decide
 * whether a left swipe should leave the guide. Both that swipe and the login button end in
 * navigateToLoginPage, which opens the login web page and finishes this activity.
 */
package cn.valvofen.android.guide;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import cn.valvofen.android.R;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.system.DevicesUtils;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.webview.component.WebViewComponents;

import java.util.List;

public class GuideActivity extends AppCompatActivity {

    /**
     * Filled from the "showPageList" intent extra. The activity expects the extra to be present,
     * because onCreate reads the list's size straight away.
     */
    List<String> showPageList;

    private TextView textPageIndex;
    private Button buttonLoginRegister;

    /**
     * Zero-based index last reported by onPageSelected. It starts at 1, so before any page change
     * it differs from the pager's current item, which is 0.
     */
    private int currentPage = 1;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.app_view_guide);

        handleIntent();

        buttonLoginRegister = findViewById(R.id.buttonLoginRegister);
        textPageIndex = findViewById(R.id.textPageIndex);
        // The counter is one-based: with three images it starts as "1/3", and onPageSelected(2)
        // shows "3/3".
        textPageIndex.setText(String.format("%s/%s", 1, showPageList.size()));
        ViewPager viewPager = findViewById(R.id.viewPager);

        ImagePagerAdapter adapter = new ImagePagerAdapter(this, showPageList);

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                textPageIndex.setText(String.format("%s/%s", position + 1, showPageList.size()));
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        viewPager.setOnTouchListener(new View.OnTouchListener() {

            float startX;
            float endX;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = motionEvent.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        endX = motionEvent.getX();
                        // The threshold uses integer division: on an app 1080 pixels wide, width /
                        // 5 is 216, so the finger must move left at least 216 pixels between down
                        // and up.
                        int width = DevicesUtils.getAppWidth(GuideActivity.this);
                        // 向左滑动超过五分之一屏宽时进入登录页
                        if (viewPager.getCurrentItem() == currentPage) {
                            if (startX - endX >= (width / 5)) {
                                openLoginPage(GuideActivity.this);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the ViewPager, so normal paging still
                // happens alongside this check.
                return false;
            }
        });

        buttonLoginRegister.setOnClickListener(view -> navigateToLoginPage());
    }

    private void handleIntent() {
        showPageList = getIntent().getStringArrayListExtra("showPageList");
        LOG.info(Module.APP, "GuideActivity intent parameter, showPageList: [%s]", showPageList);
    }

    private static void openLoginPage(GuideActivity guideActivity) {
        guideActivity.navigateToLoginPage();
    }

    private void navigateToLoginPage() {
        String loginUrl = DomainManager.getH5LoginUrl();
        LOG.info(Module.APP, "GuideActivity goto login page, loginUrl: %s", loginUrl);

        WebViewComponents.getWebPageManager().newPage(this, loginUrl);
        // Finishing removes the guide, so going back from the login page does not return to it.
        finish();
    }

}
