/*
 * Tells the vote view which option was clicked by calling selectOption with the index fixed when
 * the listener was made.
 */
package com.evladex.gui.widgets;

import android.view.View;

/**
 * 选择问卷投票的某一个选项
 */
final class VoteOptionClickListener implements View.OnClickListener{
    private VoteTopicDeadlineView voteView;
    private int optionIndex;
    VoteOptionClickListener(VoteTopicDeadlineView v,int pos){
        voteView=v;
        optionIndex=pos;
    }
    @Override
    public void onClick(final View v) {
        voteView.selectOption(optionIndex);
    }

}
