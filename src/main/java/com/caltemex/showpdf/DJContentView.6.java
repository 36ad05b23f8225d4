package com.caltemex.showpdf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewConfiguration;
import android.widget.EditText;
import com.caltemex.editutil.DJEditViewUtil;
import com.caltemex.editutil.DJMusicPlayer;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import dallaVex.DallaVexUtil;

/**
 * 电子册内容显示类
 */
@SuppressLint("NewApi")
public class DJContentView extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder     holder;
    private Context           context;
    private int               mLastMotionY;
    private int               mLastMotionX;
    private float             x, y;                                                                                       //控件触屏坐标点
    private float scale = -1.0f;
    private int               currNodeType;
    private DallaVexUtil       core;

    private List<ShowPageInfo> showpages;
    private int               currPageNum         = 0;                                                                    //当前显示页面号
    private int               showinfotoken       = 0;
    private int               currAction          = 0;
    private int               oldCurrAction       = 0;
    private Handler           myhandler           = null;
    private Rect              luruText            = new Rect();
    public String             currNodeName        = "";                                                                   //当前节点名称
    /**
     * 0 means no frame. The long-press runnables set 1 for drag and 2 for stretch.
     */
    private int               xukuangDraw         = 0;
    private String            currUserName        = "";
    private boolean           superUser           = false;
    public boolean            canEditText         = false;
    public boolean            canInsertText       = true;
    public boolean            canMoveWriteArea    = false;
    public boolean            canZoomWriteArea    = false;
    public boolean            canMoveNormalNode   = true;
    public boolean            canZoomNormalNode   = true;
    public boolean            canMoveFSHW         = false;
    public boolean            canZoomFSHW         = false;
    private List              editNodes           = new ArrayList();

    private EditText          editTextNote;                                                                               //电子册选定区域输入控件
    public String             xukuangnode;                                                                                //需要画虚框的节点
    private String            nodeInfos;                                                                                  //当前选定节点信息
    private int               screenW, screenH;
    private boolean           isUseDefaultPopView = false;                                                                //是否使用默认弹框  默认:false
    private int               clickPage           = 0;
    private int               clickNodeX          = 0, clickNodeY = 0;
    private int               clickNodeWidth      = 0, clickNodeHeight = 0;

    private boolean           lockScreen          = false;                                                                //锁屏
    private int               penWidth            = 10;                                                                   //笔型宽度
    private int               penColor            = Color.BLACK;                                                          //笔型颜色

    private DJMusicPlayer     mediaPlayer;

    private static final String JAR_PATH;

    private String voiceName;                                                                                             //语音文件名

    private void init() {
        core = new DallaVexUtil( );
        holder = this.getHolder( );
        holder.addCallback( this );
        // Resets the defaults that the field initializers also set.
        isUseDefaultPopView = false;
        lockScreen = false;
        penWidth = 10;
        penColor = Color.BLACK;
    }

    private void initMediaPlayer() {
        mediaPlayer = new DJMusicPlayer( ) {
            @Override
            public void operationAfterPlay() {
                super.operationAfterPlay( );
                // voiceName is read when playback ends, not when it starts, so changing it earlier
                // deletes the newer name. JAR_PATH and voiceName are joined with no separator
                // added.
                File audioFile = new File(JAR_PATH + voiceName);
                if (audioFile.exists( ) && audioFile.isFile( )) {
                    audioFile.delete( );
                }
            }

            @Override
            public void operationAfterPlayError() {
                super.operationAfterPlayError( );
                // An error deletes the file just as completion does.
                File audioFile = new File(JAR_PATH + voiceName);
                if (audioFile.exists( ) && audioFile.isFile( )) {
                    audioFile.delete( );
                }
            }
        };

    }

    //长按事件
    private Runnable mLongPressRunnable = new Runnable( ) {
        @Override
        public void run() {
            // isLongPress tells hasNodeUp that the timeout elapsed. xukuangDraw 2 draws the
            // stretch frame.
            isLongPress = true;
            xukuangDraw = 2;
            xukuangnode = currNodeName;      //画虚框
            freshPDF( );
        }
    };

    private Runnable mLongPressRunnableDrag = new Runnable( ) {
        @Override
        public void run() {
            isLongPress = true;
            // xukuangDraw 1 draws the drag frame.
            xukuangDraw = 1;
            xukuangnode = currNodeName;      //画虚框
            freshPDF( );
        }
    };

    private boolean isLongPress = false;

    /**
     * 判断按下事件是否在节点区域内
     * 设置属性luruText，并按权限安排长按拖动或拉伸
     */
    private void hasNode(int x, int y) {

        int pageindex = currPageNum;
        int m;
        // Match uses the float field this.y from the last touch, not the int parameter y. The
        // bounds are strict, so a touch exactly on a page's top or bottom edge matches no page.
        for (m = 0; m < showpages.size( ); m++) {
            ShowPageInfo showpageinfo = showpages.get( m );
            float startY = showpageinfo.y;
            float endY = showpageinfo.y + showpageinfo.h;
            if (this.y > startY && this.y < endY) {
                pageindex = showpageinfo.pageIndex;
                break;
            }

        }
        // If no page band matched, fall back to the last entry while pageindex stays currPageNum.
        // showpages must hold at least one entry, or get(m) below is called with -1.
        if (m >= showpages.size( ))
            m = showpages.size( ) - 1;
        // showinfotoken is the index into showpages, which is not the same as the page number.
        showinfotoken = m;
        core.gotoPageClamped( pageindex );
        ShowPageInfo showpageinfo = showpages.get( m );
        // Page geometry must be set and the page drawn before hitTest, so the press coordinates
        // are resolved against the page under the finger. Float fields are truncated toward zero
        // by the casts.
        core.setAndroidPageInfo( core.docHandle, scale, scale, (int) showpageinfo.orix, (int) showpageinfo.oriy, (int) showpageinfo.w, (int) showpageinfo.h );
        core.drawDraftPageEx( core.docHandle, (int) showpageinfo.x, (int) showpageinfo.y );
        luruText.left = 0;
        luruText.top = 0;
        luruText.right = 0;
        luruText.bottom = 0;

        luruText.left = x;
        // Only the press point is stored here. right and bottom are filled with the release point
        // in hasNodeUp.
        luruText.top = y;
        canEditText = false;
        canInsertText = true;

        //hitTest:点击测试函数
        //以errorcode开头表示失败，否则为以;分隔的节点信息：
        //[0]节点名;[1]节点类型;[3]页号;[4]左;[5]上;[6]右;[7]下
        nodeInfos = core.hitTest( core.docHandle, x, y );
        Log.d( "caltemex", "nodeInfos=" + nodeInfos );

        if (!nodeInfos.startsWith( "errorcode" )) {
            canInsertText = false;
            mLastMotionX = x;
            mLastMotionY = y;
            //允许编辑
            String nodeInfo[] = nodeInfos.split( ";" );
            // Field [3] is a zero-based page number. For example, page "0" and node "A" give
            // "Page1.A".
            currNodeName = "Page" + (Integer.parseInt( nodeInfo[3] ) + 1) + "." + nodeInfo[0];
            currNodeType = Integer.parseInt( nodeInfo[1] );

            //类型5的节点：按结果类型拉起复选框信息
            if (currNodeType != 10) {
                if (currNodeType == 5) {
                    String iResultType = getValueEx( currNodeName, 12, "", 0, "" );
                    if (currAction == 7 && isContain( editNodes, currNodeName )
                            && ("240".equals( iResultType ) || "241".equals( iResultType ))) {
                        // Result types 240 and 241 are handled entirely here. The value is set to
                        // "TAG", the labels go out as message 10009 joined by two spaces, and the
                        // selection is cleared so no long press or tap follows.
                        core.setValue( core.docHandle, currNodeName, "TAG" );
                        freshPDF( );
                        List<String> list = new ArrayList<String>( );
                        list = getCheckboxInfo( currNodeName );
                        String checklist = "";
                        for (int i = 0; i < list.size( ); i++) {
                            String temp = list.get( i );
                            checklist = checklist + temp + "  ";
                        }
                        if (null != myhandler) {
                            Message msg = myhandler.obtainMessage( );
                            msg.what = 10009;
                            msg.obj = checklist;
                            myhandler.sendMessage( msg );
                        }
                        currNodeName = "";
                        currNodeType = -1;
                    } else if (currAction == 7 && isContain( editNodes, currNodeName )
                            && "242".equals( iResultType )) {
                        currNodeType = 5;
                    } else {
                        currNodeName = "";
                        currNodeType = -1;
                    }

                }

            }

            if (!TextUtils.isEmpty( currNodeName )) {
                // Long-press moving is offered only for types 10, 2 and 4, or type 1 for a super
                // user. The node's bound user (index 21) must be non-empty, not "sys_admin", and
                // equal to the current user unless super user.
                if (currNodeType == 10 || currNodeType == 2 || currNodeType == 4
                        || (currNodeType == 1 && superUser)) {
                    String binduser = core.getValueEx( core.docHandle, currNodeName, 21, "", 0, "" );
                    if (!TextUtils.isEmpty( binduser ) && !"sys_admin".equals( binduser )) {
                        if (binduser.equals( currUserName ) || superUser) {
                            if (isHandWrtieNode( currNodeName )) {
                                if (canMoveWriteArea) {
                                    if (canZoomWriteArea) {              //拉伸
                                        // Fires after the system long-press timeout unless
                                        // hasNodeUp removes it first. Zoom permission without move
                                        // permission schedules nothing.
                                        postDelayed( mLongPressRunnable, ViewConfiguration.getLongPressTimeout( ) );
                                    } else {                          //拖动
                                        postDelayed( mLongPressRunnableDrag, ViewConfiguration.getLongPressTimeout( ) );
                                    }
                                }
                            } else {
                                if (canMoveNormalNode) {
                                    if (canZoomNormalNode) {              //拉伸
                                        postDelayed( mLongPressRunnable, ViewConfiguration.getLongPressTimeout( ) );
                                    } else {                          //拖动
                                        postDelayed( mLongPressRunnableDrag, ViewConfiguration.getLongPressTimeout( ) );
                                    }
                                }

                            }
                        }
                    }
                }
            }
            // This check runs independently of the block above, so a type 1 node can also schedule
            // here.
            if (currNodeType == 1) {
                if (canMoveFSHW || canZoomFSHW) {
                    String binduser = core.getValueEx( core.docHandle, currNodeName, 21, "", 0, "" );
                    if (!TextUtils.isEmpty( binduser ) && !"sys_admin".equals( binduser )) {
                        if (binduser.equals( currUserName ) || superUser) {
                            //悬浮图层节点
                            if (canMoveFSHW) {
                                if (canZoomFSHW) {              //拉伸
                                    postDelayed( mLongPressRunnable, ViewConfiguration.getLongPressTimeout( ) );
                                } else {                          //拖动
                                    postDelayed( mLongPressRunnableDrag, ViewConfiguration.getLongPressTimeout( ) );
                                }
                            }
                        }
                    }
                }
            }
        } else {
            currNodeName = "";
            currNodeType = -1;
        }
    }

    /**
     * 在 {@link #hasNode(int, int)} 区域内松开，将节点响应换成拖动或者拉伸模式
     * 
     * @return 始终为false
     */
    private boolean hasNodeUp() {
        //luruText.left：手指按下的坐标   luruText.right,luruText.bottom：手指松开的坐标

        luruText.right = (int) x;
        luruText.bottom = (int) y;
        // Width and height come out negative when the release is left of or above the press.
        int startPoint[] = getPageXY( luruText.left, luruText.top );
        int endPoint[] = getPageXY( luruText.right, luruText.bottom );
        clickPage = calculateClickPage( luruText.left, luruText.top );

        clickNodeX = startPoint[0];
        clickNodeY = startPoint[1];
        clickNodeWidth = endPoint[0] - startPoint[0];
        clickNodeHeight = endPoint[1] - startPoint[1];

        // A short press under action 6 cancels any pending long press and stays in insert mode
        // wherever it landed.
        if (6 == currAction && !isLongPress) {
            removeCallbacks( mLongPressRunnable );
            removeCallbacks( mLongPressRunnableDrag );
            isLongPress = false;
            canEditText = false;
            canInsertText = true;
            if (isUseDefaultPopView) {
                DJEditViewUtil djUtil = new DJEditViewUtil(context);
                djUtil.showView(djUtil.getEditView(null, this, 6, 0));
            }

        } else {
            // No node was hit. Only action 6 keeps insertion enabled.
            if (currNodeName.equals( "" ))
                //未按到节点
            {
                isLongPress = false;
                canEditText = false;
                if (6 == currAction) {
                    canInsertText = true;
                    if (isUseDefaultPopView) {
                        DJEditViewUtil djUtil = new DJEditViewUtil(context);
                        djUtil.showView(djUtil.getEditView(null, this, 6, 0));
                    }
                } else
                    canInsertText = false;
            } else {
                // Removing the runnables before the timeout marks this as a tap. If either one
                // already ran, isLongPress is true and the long-press branch below is taken.
                removeCallbacks( mLongPressRunnable );
                removeCallbacks( mLongPressRunnableDrag );

                if (!isLongPress) {
                    String nodeInfo[] = nodeInfos.split( ";" );
                    String binduser = core.getValueEx( core.docHandle, currNodeName, 21, "", 0, "" );
                    // A tap is honored only when the node is bound to the current user, or bound
                    // to "sys_admin" and listed in editNodes. superUser is not consulted here.
                    if (!binduser.equals( currUserName ) && !(binduser.equals( "sys_admin" ) && isContain( editNodes, currNodeName ))) {
                        if (6 == currAction)
                            canInsertText = true;
                        else {
                            isLongPress = false;
                            canEditText = false;
                            canInsertText = false;
                            currNodeName = "";
                        }

                    } else {
                        // Index 25 must return a decimal integer. Anything else, including an
                        // errorcode string, throws NumberFormatException.
                        int iformat = Integer.parseInt( core.getValueEx( core.docHandle, currNodeName, 25, "", 0, "" ) );

                        //判断是否是签批框
                        if (currNodeType == 10 && isCoverNode( currNodeName )) {
                            currAction = 8;
                            xukuangDraw = 2;
                            xukuangnode = currNodeName;      //画虚框
                            freshPDF( );
                        } else if (currNodeType == 10 && isVoiceNode( currNodeName ))//语音节点
                        {
                            currNodeName = "";
                            currNodeType = -1;
                        }
                        else if (currNodeType == 10 && (iformat & 0X8000) == 0X8000) {
                            currNodeName = "";
                            currNodeType = -1;
                        } else if (currNodeType == 10 || currNodeType == 5
                                || currNodeType == 2)
                        {
                            // Node bounds from hitTest are clipped to the screen. For example,
                            // left -5 and right 300 on a 1080-wide screen give X 0 and width 300.
                            // Left 1000 and right 1200 give width 80.
                            clickPage = Integer.parseInt( nodeInfo[3] );
                            clickNodeX = Integer.parseInt( nodeInfo[4] );
                            if (clickNodeX < 0)	clickNodeX = 0;
                            clickNodeY = Integer.parseInt( nodeInfo[5] );
                            if (clickNodeY < 0)	clickNodeY = 0;
                            int Snode_right = Integer.parseInt( nodeInfo[6] );
                            if (Snode_right > screenW) {
                                clickNodeWidth = screenW - clickNodeX;
                            } else
                                clickNodeWidth = Snode_right - clickNodeX;
                            int Snode_bottom = Integer.parseInt( nodeInfo[7] );
                            if (Snode_bottom > screenH) {
                                clickNodeHeight = screenH - clickNodeY;
                            } else
                                clickNodeHeight = Snode_bottom - clickNodeY;
                            luruText.left = clickNodeX;
                            luruText.top = clickNodeY;
                            luruText.right = luruText.left + clickNodeWidth;
                            luruText.bottom = luruText.top + clickNodeHeight;
                            if (null != editTextNote && currNodeType == 10) {
                                // Prefill with the current user's value. An errorcode reply
                                // becomes empty text.
                                String oldText = core.getValueEx( core.docHandle, currNodeName, 2, currUserName, 0, "" );
                                if (oldText.startsWith( "errorcode" ))
                                    oldText = "";
                                editTextNote.setText( oldText );
                                editTextNote.setWidth( clickNodeWidth );
                                editTextNote.setHeight( clickNodeHeight );
                            }
                            canEditText = true;
                        } else {
                            currNodeName = "";
                            currNodeType = -1;
                        }

                    }
                    // The editor mode follows the node kind: 1 edit box, 2 floating, 3 integer, 4
                    // amount, 6 for type 2. Date nodes get the calendar, and type 5 comboboxes get
                    // the list with the current index.
                    if (isUseDefaultPopView) {
                        /**
                         * 弹框
                         */
                        if (isLongPress == false) {
                            if (currAction == 7) {
                                if (!TextUtils.isEmpty( currNodeName )) {

                                    if (getCurrNodeType( ) == 10) {
                                        if (isDateNode( currNodeName ) || isChineseDateNode( currNodeName )) {
                                            String oldValue = getValueEx( currNodeName, 2, currUserName, 1, "" );
                                            DJEditViewUtil djUtil = new DJEditViewUtil(context);
                                            djUtil.showCalendarView(djUtil.getCalendarView(oldValue, this));
                                        } else if (isEditBoxNode( currNodeName )) {
                                            String oldValue = getValueEx( currNodeName, 2, currUserName, 1, "" );
                                            DJEditViewUtil djUtil = new DJEditViewUtil(context);
                                            djUtil.showView(djUtil.getEditView(oldValue, this, 7, 1));
                                        } else if (isFloatingNode( currNodeName )) {
                                            String oldValue = getValueEx( currNodeName, 2, currUserName, 1, "" );
                                            DJEditViewUtil djUtil = new DJEditViewUtil(context);
                                            djUtil.showView(djUtil.getEditView(oldValue, this, 7, 2));
                                        } else if (isIntegerNode( currNodeName )) {
                                            String oldValue = getValueEx( currNodeName, 2, currUserName, 1, "" );
                                            DJEditViewUtil djUtil = new DJEditViewUtil(context);
                                            djUtil.showView(djUtil.getEditView(oldValue, this, 7, 3));
                                        } else if (isAmountNode( currNodeName )) {
                                            String oldValue = getValueEx( currNodeName, 2, currUserName, 1, "" );
                                            DJEditViewUtil djUtil = new DJEditViewUtil(context);
                                            djUtil.showView(djUtil.getEditView(oldValue, this, 7, 4));
                                        }
                                    } else if (getCurrNodeType( ) == 5) {
                                        if (isComBoxNode( currNodeName )) {
                                            int selIndex = getComboxIndex( currNodeName );
                                            List<String> list = getComboxTexts( currNodeName );
                                            DJEditViewUtil djUtil = new DJEditViewUtil(context);
                                            djUtil.showView(djUtil.getComboxView(this, list, selIndex));
                                        }
                                            
                                    } else if (getCurrNodeType( ) == 2) {
                                        String oldValue = getValueEx( currNodeName, 2, currUserName, 1, "" );
                                        DJEditViewUtil djUtil = new DJEditViewUtil(context);
                                        djUtil.showView(djUtil.getEditView(oldValue, this, 7, 6));
                                    }
                                }
                            }
                        }
                        /**
                         * 弹框 end
                         */
                    }
                    // Taps return here, so canInsertText keeps whatever the branches above set.
                    return false;
                }
                if (isLongPress) {
                    String binduser = core.getValueEx( core.docHandle, currNodeName, 21, "", 0, "" );
                    if (binduser.equals( currUserName ) || isSuperUser( )) {
                        // The net effect is always oldCurrAction = currAction, taken before
                        // switching to 8.
                        if (oldCurrAction != currAction) {
                            oldCurrAction = currAction;
                        }
                        // Action 8 is entered only for the bound user or a super user. The flags
                        // are cleared either way.
                        currAction = 8;
                    }

                    isLongPress = false;
                    canEditText = false;
                    canInsertText = false;
                }
                // Only the long-press path reaches here. canInsertText ends true even though it
                // was cleared just above.
                canInsertText = true;
            }
        }
        return false;
    }

}
