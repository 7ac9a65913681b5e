/*
 * Wraps a list-like child so it can be pulled down to refresh or pulled up to load more, watching
 * touches in dispatchTouchEvent and shifting the content layout by a third of the finger's travel.
 * state moves from 0 (idle) into STATE_PULL_DOWN or STATE_LOAD_UP during a drag; on release the
 * content either locks at an offset and the PullToRefreshListener is called, or springs back to 0.
 * The refreshing and loading flags decide whether a new pull or footer load may start. Drags do
 * nothing until setListView supplies a list view.
 */
package com.evladex.gui.widgets;

import com.evladex.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evladex.gui.FooterAdapter;
import com.evladex.util2.AppUtils;

/**
 * 下拉刷新上拉加载
 */
public final class PullToRefreshLayout extends RelativeLayout {
    private LinearLayout footerContainer;
    private LinearLayout headerView;
    private LinearLayout footerView;
    private TextView refreshText;
    private TextView loadText;
    private ImageView refreshArrow;
    private ImageView loadArrow;
    private ImageView refreshIcon;
    private ImageView loadIcon;
    private ProgressBar headerProgress;
    /**
     * 0 when idle, otherwise one of the STATE_ constants; ACTION_UP decides between locking and
     * springing back from this value.
     */
    private int state;
    private LinearLayout headerContainer;
    /**
     * Package-visible because PullAnimationListener writes contentParams into it when an animation
     * ends.
     */
    FrameLayout contentLayout;
    /**
     * Sums of absolute per-move steps since ACTION_DOWN; a drag is handled only while totalDeltaX
     * stays below totalDeltaY.
     */
    private float totalDeltaY;
    private float totalDeltaX;
    /**
     * Y at ACTION_DOWN; deltaY in a move is measured from here, so it is the whole drag so far,
     * not the last step.
     */
    private float downY;
    /**头布局的高度*/
    private int headerHeight;
    /**底布局的高度*/
    private int footerHeight;
    /**
     * May be null; every call on it is guarded.
     */
    private PullToRefreshListener listener;
    private String pullDownText;
    private String refreshingText;
    private String releaseRefreshText;
    /**最后一次的坐标*/
    private float lastX;
    private float lastY;
    /**最后一次移动的距离*/
    private float lastDeltaY;
    /**内容布局当前的下拉偏移*/
    private float pullDistance;
    /**下拉刷新的时候显示释放刷新*/
    private static final int STATE_PULL_DOWN = 1;
    /**点击释放之后的正在刷新*/
    private static final int STATE_RELEASE_REFRESH = 2;
    /**上拉加载状态*/
    private static final int STATE_LOAD_UP = 3;
    /**刷新布局的上下移动动画*/
    private boolean animating;
    /**内容布局参数*/
    FrameLayout.LayoutParams contentParams;
    /**根布局*/
    private RelativeLayout rootView;
    /**最后一次的事件*/
    private int lastAction = 0;
    /**
     * Stored in lastAction when onMoveUp or onMoveDown is reported, handed to onActionUp on
     * release and then reset to 0.
     */
    private static final int ACTION_MOVE_UP = 4;
    private static final int ACTION_MOVE_DOWN = 5;
    /**上拉加载*/
    private String pullUpText;
    private String loadingText;
    private String releaseLoadText;
    private ImageView loadingFooterIcon;
    private TextView loadingFooterText;
    private LinearLayout loadingFooter;
    /**
     * While true, pull-up from the bottom is not entered; setFooterHidden also hides headerView
     * with it.
     */
    private boolean footerHidden=false;
    /**
     * While true, pull-down is not entered and headerContainer is GONE.
     */
    private boolean headerHidden=false;
    /**是否处理拖动事件*/
    private boolean touchEnabled=true;
    /**
     * Positive distance of a pull-up, the negation of the last target offset set in STATE_LOAD_UP.
     */
    private float pullUpDistance;
    /**
     * True while a load started here or by startRefreshing runs; blocks footer loads and pull-up
     * until onRefreshComplete clears it.
     */
    private volatile boolean refreshing;
    /**
     * Holds the allLoaded value from onLoadFinished. While true, no footer is added and pull-up is
     * not entered.
     */
    private boolean loading;
    /**
     * Checked against FooterViewPager, FooterAdapter, MyPullToRefreshListView and PullableView to
     * decide which hooks apply during a drag and on reset.
     */
    private View listView;

    /**显示刷新布局,显示加入内容*/
    public PullToRefreshLayout(final Context context) {
        super(context);
        //头文件视图的宽、高的MeasureSpec
        int headerWSpec, headerHSpec;
        //构造一个沒有任何限制的MeasureSpec用于测量
        headerWSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        headerHSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        AppUtils.getScreenHeight(context);
        //</基本属性设置>
        setTexts("下拉刷新","正在刷新","释放刷新");
        pullUpText="上拉加载";
        loadingText="正在加载...";
        releaseLoadText="释放加载";
        //</布局文件加载>
        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_layout, this);
        //加载上拉加载布局
        headerView = (LinearLayout) rootView.findViewById(R.id.pull_to_refresh_header_init);
        headerProgress= (ProgressBar) headerView.findViewById(R.id.footer_load_progress);
        //加载头布局文件
        headerContainer = (LinearLayout) rootView.findViewById(R.id.pull_to_refresh_head_init);
        // Measured with unspecified specs so its height is known before any layout pass;
        // headerHeight + 10 is the release threshold and headerHeight + 20 the locked offset.
        headerContainer.measure(headerWSpec, headerHSpec);
        //头布局文件的高度
        headerHeight= headerContainer.getMeasuredHeight();
        rootView.findViewById(R.id.pull_to_refresh_footer_init);
        //加载底布局文件
        footerContainer = (LinearLayout) rootView.findViewById(R.id.pull_to_refresh_foot_init);
        //需要加载内容的布局
        contentLayout = (FrameLayout) rootView.findViewById(R.id.pull_to_refresh_content_init);
        //动态加载的缓冲视图
        footerView = (LinearLayout) rootView.findViewById(R.id.pull_to_refresh_footer);
        //刷新提示文字
        refreshText = (TextView) rootView.findViewById(R.id.state_tv);
        loadText = (TextView) headerView.findViewById(R.id.state_tv_load);
        //刷新方向箭头
        refreshArrow = (ImageView) rootView.findViewById(R.id.pull_icon);
        loadArrow = (ImageView) headerView.findViewById(R.id.pull_icon_load);
        //刷新时，箭头下的圆圈
        refreshIcon = (ImageView) rootView.findViewById(R.id.refreshing_icon);
        loadIcon = (ImageView) headerView.findViewById(R.id.loading_icon_load);
        //测量刷新控件视图
        headerView.measure(headerWSpec, headerHSpec);
        // footerHeight comes from headerView, the view holding the load texts; footerHeight + 10
        // is the pull-up threshold and -footerHeight the locked pull-up offset.
        footerHeight=headerView.getMeasuredHeight();
        //引用进度条
        refreshIcon.getBackground();
        loadIcon.getBackground();
        //引用内容视图布局参数
        contentParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        // Inflated with no parent, so it stays detached until added to the list as a footer during
        // an upward drag.
        loadingFooter=(LinearLayout)LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_loading_layout,null);
        loadingFooterIcon= (ImageView) loadingFooter.findViewById(R.id.loading_icon_load);
        loadingFooterIcon.getBackground();
        loadingFooterText= (TextView) loadingFooter.findViewById(R.id.state_tv_load);
        loadingFooter.findViewById(R.id.pull_icon_load);
    }

    /**
     * Starts a translate animation of targetView between two Y offsets and records the target as
     * pullDistance at once, so later moves and the release read the intended offset rather than
     * the one on screen. In STATE_PULL_DOWN or STATE_LOAD_UP it also switches the hint text once
     * the pull passes the matching height plus 10 px. With restore false the animation keeps its
     * end position and the layout is untouched; with restore true the end position is dropped and
     * PullAnimationListener writes it into the margins.
     */
    private void animateOffset(final View targetView,
                               float from,
                               float to,
                               int duration,
                               boolean restore,/*是否要改变布局合适的属性*/
                               boolean isUpPull/*正在上拉还是下拉*/) {
        // Stays true after any call until onLoadFinished or onRefreshFinished clears it; while
        // true, an idle release springs the content back to 0.
        this.animating=true;
        TranslateAnimation tAnimation = new TranslateAnimation(0, 0, from, to);
        pullDistance = to;
        if(this.state==STATE_PULL_DOWN){
            // With headerHeight 100, an offset of 111 shows the release text and 110 or less the
            // pull-down text.
            if(pullDistance>(headerHeight+10)){
                //如果正在松开刷新
                this.refreshText.setText(this.releaseRefreshText);
            }else{
                //如果正在下拉刷新
                this.refreshText.setText(this.pullDownText);
            }
        }
        //如果上拉
        if(this.state==STATE_LOAD_UP){
            // Pull-up offsets are negative, so e.g. to = -150 gives 150, which is compared with
            // footerHeight + 10.
            pullUpDistance=-to;
            if(pullUpDistance>(footerHeight+10)){
                //如果正在松开加载
                this.loadText.setText(this.releaseLoadText);
            } else {
                //如果正在上拉加载
                this.loadText.setText(this.pullUpText);
            }
        }

        tAnimation.setFillAfter(!restore);
        tAnimation.setDuration(duration);
        final boolean isUp=isUpPull;
        tAnimation.setAnimationListener(
                new PullAnimationListener(this,restore,isUp,to));
        targetView.startAnimation(tAnimation);
    }

    /**设置需要拉动的列表控件*/
    public final void setListView(final View listView){
        this.listView=listView;
    }

    public final float getLastX(){
        return this.lastX;
    }

    public final void setListener(final PullToRefreshListener refreshListener){
        this.listener=refreshListener;
    }
    /**
     * Only stores the texts; they show when animateOffset or a release next sets refreshText.
     */
    public final void setTexts(final String pullDownText,String refreshingText,String releaseRefreshText){
        this.pullDownText=pullDownText;
        this.refreshingText=refreshingText;
        this.releaseRefreshText=releaseRefreshText;
    }
    /**
     * 刷新数据,下载完之后调用
     */
    public final void onRefreshComplete(final boolean allLoaded){
        if(refreshing){
            refreshing=false;
            this.onLoadFinished(allLoaded);
        }
    }
    public final float getLastY(){
        return this.lastY;
    }
    /**增加数据到上拉区域*/
    public final void addHeaderView(final View headerView){
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(-1,-2);
        this.footerContainer.addView(headerView, params);
    }
    /**加载完成，回到最开始的状态,
     * @param allLoaded true when there is nothing more to load*/
    public final void onLoadFinished(boolean allLoaded) {
        // loading takes allLoaded, so true keeps footer loads and pull-up off until
        // setLoading(false) or onRefreshFinished clears it.
        this.loading=allLoaded;
        this.loadText.setText(this.pullUpText);
        this.loadArrow.setVisibility(View.VISIBLE);
        // 动画
        animateOffset(this.contentLayout,
                0,
                0,
                50,
                true,
                false);
        // The 0-to-0 animation with restore resets the margins after 50 ms; animateOffset has set
        // animating to true, so it must be cleared after the call, not before.
        this.state=0;
        this.animating=false;
        this.loadingFooterText.setText(this.pullUpText);
        // The shared loading footer is taken off the list; for MyPullToRefreshListView only when
        // its adapter is a HeaderViewListAdapter.
        if(this.listView instanceof FooterViewPager){
            ((FooterViewPager)this.listView).removeFooter(this.loadingFooter);
        }else if(this.listView instanceof MyPullToRefreshListView){
            if(((MyPullToRefreshListView)this.listView).getAdapter() instanceof HeaderViewListAdapter){
                ((MyPullToRefreshListView)this.listView).removeFooterView(this.loadingFooter);
            }
        }
    }
    /**
     * Resets the header only while refreshing is false, which a pull-down release ensures; it also
     * clears loading so footer loads can start again.
     */
    public final void onRefreshFinished(){
        if(!refreshing) {
            refreshText.setText(this.pullDownText);
            refreshArrow.setVisibility(View.VISIBLE);
            // 动画
            animateOffset(this.contentLayout,
                    0,
                    0,
                    50,
                    true,
                    false);
            this.state = 0;
            this.loading = false;
            this.animating=false;
        }
    }
    /**添加内容视图*/
    public final void addContentView(final View extraHeaderView){
        this.contentLayout.addView(extraHeaderView);
    }
    /**是否隐藏上刷新头*/
    public final void setHeaderHidden(boolean hidden){
        this.headerHidden=hidden;
        this.headerContainer.setVisibility(headerHidden?View.GONE:View.VISIBLE);
    }
    /**
     * Marks a load as running, so onRefreshComplete will act and new pull-ups and footer loads are
     * held back.
     */
    public final void startRefreshing() {
        this.refreshing=true;
    }
    public final void setRefreshing(boolean refreshing) {
        this.refreshing=refreshing;
    }
    /**
     * true holds back footer loads and pull-up, the same as onLoadFinished(true).
     */
    public final void setLoading(boolean loading) {
        this.loading=loading;
    }
    /**
     * Turns drag handling, and with it pulling to refresh or load, on or off.
     */
    public final void setLoadEnabled(boolean enabled) {
        this.touchEnabled=enabled;
    }
    public final void addFooterView(View v){
        this.footerView.addView(v);
    }
    /**
     * Shows or hides headerView, the load view, and blocks pull-up while hidden; when shown, its
     * progress bar is made indeterminate.
     */
    public final void setFooterHidden(boolean hidden){
        this.footerHidden=hidden;
        this.headerView.setVisibility(footerHidden?View.GONE:View.VISIBLE);
        if(!footerHidden){
            this.headerProgress.setIndeterminate(true);
        }
    }

    /**
     * Tracks every gesture before passing it to the children and returns true, except on moves
     * that drag the content in pull-down or pull-up, which return false without reaching the
     * children so the list does not scroll with the drag.
     */
    @Override
    public final boolean dispatchTouchEvent(final MotionEvent event) {
        // With dragging off, the event goes straight to the children and their result is returned.
        if(!touchEnabled){
            return super.dispatchTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture resets the direction totals; lastDeltaY keeps the previous
                // gesture's last value until the first move overwrites it.
                totalDeltaY = 0;
                totalDeltaX = 0;
                downY = event.getY();
                lastX=event.getX();
                lastY=event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentY=event.getY();
                float currentX=event.getX();
                // Positive below the down point; e.g. down at 300 and now at 240 gives -60.
                float deltaY=currentY-downY;
                totalDeltaX+=Math.abs(currentX-lastX);
                // Both totals add absolute steps; the drag is handled only if vertical travel
                // leads, the state is not STATE_RELEASE_REFRESH and the finger is below
                // headerHeight.
                totalDeltaY+=Math.abs(currentY-lastY);
                //只处理以竖直方向为主、且不在头部区域内的拖动
                if(lastDeltaY!=0&&listView!=null&&this.state!=STATE_RELEASE_REFRESH
                        &&totalDeltaX<totalDeltaY&&currentY>this.headerHeight){
                    //如果向上拉动
                    if((lastDeltaY-deltaY)>0){
                        //尝试增加底部加载布局
                        boolean addFooter=false;
                        //如果没有正在刷新并且没有正在加载
                        if(!refreshing&&!loading){
                            //如果是FooterViewPager的listView
                            if(this.listView instanceof FooterViewPager){
                                // Upward means deltaY fell since the last move, e.g. from -40 to
                                // -60 gives 20 > 0; with no refresh or load running, isLoadable
                                // decides whether the shared footer is attached.
                                addFooter=((FooterViewPager)this.listView).isLoadable();
                                if(addFooter)
                                    //增加底部循环加载
                                    ((FooterViewPager) this.listView).addFooter(this.loadingFooter);
                            }else if(this.listView instanceof FooterAdapter){
                                addFooter=((FooterAdapter)this.listView).isLoadable();
                                if(addFooter) {
                                    ((FooterAdapter) this.listView).addFooterView(this.loadingFooter);
                                }
                            }
                        }
                        //如果有增加底部布局
                        if(addFooter){
                            // A footer load sets refreshing, which holds back further footer loads
                            // and pull-ups until onRefreshComplete; onLoad starts the actual load.
                            this.refreshing=true;
                            this.loadingFooterText.setText(this.loadingText);
                            if(this.listener!=null){
                                this.listener.onLoad();
                            }
                        }else{
                            //已经拉到最底端，并且没有正在刷新或加载，则改为底部上拉状态
                            if(listView instanceof PullableView
                                    && ((PullableView)listView).isAtBottom()
                                    && !footerHidden&&!refreshing&&!loading
                                    && this.listener!=null){
                                // Entering pull-up also needs the footer shown, no refresh or load
                                // running and a listener; the content follows a third of the drag,
                                // e.g. deltaY -90 moves it to -30.
                                this.state=STATE_LOAD_UP;
                                animateOffset(this.contentLayout,
                                        (deltaY / 3),
                                        (deltaY / 3),
                                        0,
                                        false,
                                        false);
                            }
                            //如果正在下拉，则移动内容布局，放弃事件扩散
                            if(this.state==STATE_PULL_DOWN){
                                // Pull-down is still active while the finger goes back up, so the
                                // content follows the smaller offset and the move is kept from the
                                // children.
                                animateOffset(this.contentLayout,
                                        (deltaY / 3),
                                        (deltaY / 3),
                                        0,
                                        false,
                                        false);
                                return false;
                            }
                            // Otherwise the raw drag is reported through onMoveUp when the view
                            // allows it, and lastAction remembers the direction for onActionUp.
                            if(this.listView instanceof PullableView && this.listener!=null
                                    && ((PullableView)this.listView).canPullMove()){
                                this.lastAction=ACTION_MOVE_UP;
                                this.listener.onMoveUp(deltaY);
                            }
                        }
                    }else{
                        //向下拉动并且已经在最顶端，则改为下拉刷新状态
                        if(deltaY>0
                                && this.listView instanceof PullableView
                                && ((PullableView)this.listView).isAtTop()
                                && !this.headerHidden){
                            // Entering pull-down needs a downward drag overall, the view at its
                            // top and the header shown; e.g. deltaY 150 moves the content to 50.
                            animateOffset(this.contentLayout,
                                    (deltaY / 3),
                                    (deltaY / 3),
                                    0,
                                    false,
                                    false);
                            this.state = STATE_PULL_DOWN;
                        }
                        //如果正在上拉加载，则移动内容布局，放弃事件扩散
                        if(this.state==STATE_LOAD_UP){
                            // Pull-up is still active while the finger goes back down, so the
                            // content follows and the move is kept from the children.
                            animateOffset(this.contentLayout,
                                    (deltaY / 3),
                                    (deltaY / 3),
                                    0,
                                    false,
                                    false);
                            return false;
                        }
                        if(listView instanceof PullableView && this.listener!=null
                                && ((PullableView)this.listView).canPullMove()){
                            this.lastAction=ACTION_MOVE_DOWN;
                            this.listener.onMoveDown(deltaY);
                        }
                    }
                }
                // Saved after every move, handled or not, so the next move compares against it.
                lastDeltaY=deltaY;
                lastX=currentX;
                lastY=currentY;
                break;
            case MotionEvent.ACTION_UP:
                if(state!=0){
                    if(state==STATE_PULL_DOWN){
                        // With headerHeight 100, a release at 130 (over 110) locks the content at
                        // 120 and calls onRefresh; a release at 105 springs back to 0 and returns
                        // to idle.
                        if(this.pullDistance>(headerHeight+10)){
                            //如果在头部刷新布局范围之上，则锁定刷新布局
                            this.state=STATE_RELEASE_REFRESH;
                            animateOffset(this.contentLayout,
                                    this.pullDistance,
                                    this.headerHeight+20,
                                    50,
                                    true,
                                    false);
                            // refreshing is cleared so onRefreshFinished can act later; state
                            // stays STATE_RELEASE_REFRESH, so drags are skipped until a finish
                            // method sets it to 0.
                            this.refreshing=false;
                            this.refreshText.setText(this.refreshingText);
                            this.refreshArrow.setVisibility(View.GONE);
                            if(this.listener!=null){
                                this.listener.onRefresh();
                            }
                        }else{
                            //否则弹回
                            animateOffset(this.contentLayout,
                                    this.pullDistance,
                                    0,
                                    50,
                                    true,
                                    false);
                            this.state=0;
                        }
                    }else if(state==STATE_LOAD_UP){
                        //如果没有正在加载则可以触发上拉加载
                        if(!this.refreshing){
                            // While refreshing is false, a pull past footerHeight + 10 locks the
                            // content at -footerHeight in bottom mode and starts a load; e.g.
                            // footerHeight 80 needs more than 90 px.
                            if(pullUpDistance>(footerHeight+10)){
                                animateOffset(this.contentLayout,
                                        this.pullDistance,
                                        -this.footerHeight,
                                        50,
                                        true,
                                        true);
                                // Stays true until onRefreshComplete clears it and calls
                                // onLoadFinished to reset the layout.
                                refreshing=true;
                                this.loadText.setText(this.loadingText);
                                this.loadArrow.setVisibility(View.GONE);
                                if(this.listener!=null){
                                    this.listener.onLoad();
                                }
                            }else{
                                animateOffset(this.contentLayout,
                                        this.pullDistance,
                                        0,
                                        50,
                                        true,
                                        false);
                                this.state=0;
                            }
                        }
                    }
                }else{
                    // An idle release while animating is still set springs the content back to 0.
                    if(this.animating){
                        animateOffset(this.contentLayout,
                                this.pullDistance,
                                0,
                                50,
                                true,
                                false);
                    }
                }
                // Sent on every release with the last reported direction, or 0 if none was
                // reported.
                if(this.listener!=null){
                    this.listener.onActionUp(this.lastAction);
                    this.lastAction=0;
                }
                break;
        }

        // An exception thrown while the children handle the event is printed and swallowed, and
        // the event is still reported as consumed.
        try {
            super.dispatchTouchEvent(event);
        } catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }
}
