package com.evladex.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.evladex.gui.widgets.ItemClickListener;
import com.evladex.gui.widgets.NumberLimitedGridGroupView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a NumberLimitedGridGroupView with at most its item count of views, one per data entry.
 * Subclasses supply the holder and the binding.
 */
public abstract class PictureAdapter<VH extends ItemViewHolder, T> {

    private final Context mContext;
    private final NumberLimitedGridGroupView mNumberLimitedGridGroupView;

    /**
     * 创建一些view list,放到mNumberLimitedGridGroupView中进行统一的管理
     */
    public PictureAdapter(Context context, NumberLimitedGridGroupView numberLimitedGridGroupView) {
        mContext = context;
        mNumberLimitedGridGroupView = numberLimitedGridGroupView;
    }

    /**
     * 默认需要传入显示图片的数量;
     *
     * @param mCount view的展示最多允许图片数量;
     */
    public PictureAdapter(Context context, NumberLimitedGridGroupView numberLimitedGridGroupView, int mCount) {
        mContext = context;
        mNumberLimitedGridGroupView = numberLimitedGridGroupView;

        // A null group view only skips adding items here; createViews still needs a non-null one.
        if (mNumberLimitedGridGroupView != null)
            mNumberLimitedGridGroupView.addItems(context, mCount);

    }


    /**
     * @param list          数据列表
     * @param layoutId      id
     * @param mMessage      显示的文字信息
     * @param enableMessage 是否需要显示文字信息
     */
    public void createViews(List list, int layoutId, boolean enableMessage, CharSequence mMessage, ItemClickListener listener) {

        // A null or empty list either shows mMessage in the info area or hides the whole group.
        if (list == null || list.size() <= 0) {
            if (enableMessage) {
                mNumberLimitedGridGroupView.setVisibility(View.VISIBLE);
                mNumberLimitedGridGroupView.setInfoVisibility(View.VISIBLE);
                mNumberLimitedGridGroupView.setInfoText(mMessage);
            } else {
                mNumberLimitedGridGroupView.setVisibility(View.GONE);
            }

        } else {
            mNumberLimitedGridGroupView.setInfoVisibility(View.GONE);
            mNumberLimitedGridGroupView.setVisibility(View.VISIBLE);

            LayoutInflater inflater = LayoutInflater.from(mContext);
            List<View> views = new ArrayList();
            int count = 0;

            boolean showActionView = false;
            // With more data than slots, only the first getItemCount() entries get views and the
            // action view is shown. For example, 9 slots and 12 pictures give 9 views plus the
            // action.
            if (mNumberLimitedGridGroupView.getItemCount() < list.size()) {
                showActionView = true;
                count = mNumberLimitedGridGroupView.getItemCount();
            } else {
                count = list.size();
            }

            mNumberLimitedGridGroupView.setActionVisible(showActionView);
            for (int i = 0; i < count; i++) {
                // Inflated with no parent, so the layout's root layout attributes are not applied
                // at this point.
                final View view = inflater.inflate(layoutId, null);
                final VH holder = bindViewHolder(view);
                // Each call inflates fresh views; none are reused.
                bindDataAndView(holder, (T) list.get(i));
                views.add(view);
            }
            mNumberLimitedGridGroupView.setViews(views, listener);
        }
    }

    /**
     * subClass 需要创建的具体的View的类型;
     */

    protected abstract VH bindViewHolder(View view);


    /**
     * 绑定具体的数据;
     */

    protected abstract void bindDataAndView(VH holder, T object);


}
