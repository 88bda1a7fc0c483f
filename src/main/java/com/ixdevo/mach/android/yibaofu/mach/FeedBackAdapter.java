/*
 * Supplies the rows of a feedback conversation list, turning each FeedBackItem into either a
 * question row or an answer row within one shared row layout. getView reuses recycled rows through
 * a FeedBackViewHolder stored as the view tag, so the findViewById lookups run only once per
 * inflated row. Rows are recycled, so each branch sets the visibility of every part it uses. A row
 * first shown as a question can then be shown as a reply without leftover views.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevo.mach.android.yibaofu.R;

import java.util.ArrayList;

public class FeedBackAdapter extends BaseAdapter
{

    final UserFeedBack activity;

    public FeedBackAdapter( UserFeedBack activity, Context context, ArrayList items )
    {
        this.activity = activity;
        this.items = items;
        inflater = ( LayoutInflater ) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }

    private LayoutInflater inflater;

    private ArrayList< FeedBackItem > items;

    /**
     * Label placed in front of the reply time on admin-reply rows.
     */
    private String replyPrefix = "回复我的反馈:";

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem( int position )
    {
        return items.get ( position );
    }

    @Override
    public long getItemId( int position )
    {
        return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        // position comes from the list widget and is expected to lie in 0..getCount()-1.
        FeedBackItem item = items.get ( position );

        FeedBackViewHolder holder;

        if( convertView == null )
        {
            holder = new FeedBackViewHolder( this );
            convertView = inflater.inflate( R.layout.question_dialog_item, null );
            holder.answerContent = ( TextView )convertView.findViewById( R.id.textViewAnsContent );
            holder.answerContent2 = ( TextView )convertView.findViewById( R.id.textViewAnsContent2 );
            holder.askContent = ( TextView )convertView.findViewById( R.id.textViewAskContent );
            holder.line = convertView.findViewById( R.id.line );
            holder.answerLayout = ( RelativeLayout )convertView.findViewById( R.id.answer );
            holder.askLayout = ( RelativeLayout )convertView.findViewById( R.id.ask );
            // The tag carries the holder, so a recycled convertView skips the lookups above.
            convertView.setTag( holder );
        }
        else
        {
            holder = ( FeedBackViewHolder )convertView.getTag();
        }

        // isQuestion selects the layout: the ask layout for questions, and the answer layout for
        // everything else.
        if( item.isQuestion )
        {
            holder.answerLayout.setVisibility( View.GONE );
            holder.askLayout.setVisibility( View.VISIBLE );

            holder.askContent.setText( item.content );
        }
        else
        {
            holder.answerLayout.setVisibility( View.VISIBLE );
            holder.askLayout.setVisibility( View.GONE );

            // Null or empty content marks an admin-reply row. adminReply goes on the first line,
            // and the second line shows the prefix followed by replyTime. Java string
            // concatenation turns a null replyTime into the text "null".
            if( item.content == null || item.content.equals( "" ) )
            {
                holder.line.setVisibility( View.VISIBLE );
                holder.answerContent.setVisibility( View.VISIBLE );
                holder.answerContent2.setVisibility( View.VISIBLE );

                holder.answerContent.setText( item.adminReply );
                holder.answerContent2.setText( replyPrefix + item.replyTime );
            }
            else
            {
                // An answer with its own content shows only the first line. The divider and the
                // second line are hidden because a recycled row may have shown them.
                holder.answerContent.setVisibility( View.VISIBLE );
                holder.line.setVisibility( View.GONE );
                holder.answerContent2.setVisibility( View.GONE );

                holder.answerContent.setText( item.content );
            }
        }
        return convertView;
    }
}
