/*
 * Holds one entry of the feedback conversation, either a user question or a reply, with its reply
 * text, times and image address as strings; isQuestion decides which layout FeedBackAdapter uses.
 */
package com.ixdevo.mach.android.yibaofu.mach;

class FeedBackItem
{

    final UserFeedBack activity;

    FeedBackItem( UserFeedBack activity )
    {
        this.activity = activity;
    }

    /**
     * Sets only content and the flag; every other string field stays null.
     */
    FeedBackItem( UserFeedBack activity, String content, boolean isQuestion )
    {
        this.activity = activity;

        this.content = content;
        this.isQuestion = isQuestion;
    }

    String createTime;
    String adminReply;
    String replyTime;
    String imageUrl;
    String content;
    boolean isQuestion;
}
