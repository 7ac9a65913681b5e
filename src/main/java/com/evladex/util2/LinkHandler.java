/*
 * Movement method that opens links in text views. When a finger lifts over a URL span, it launches
 * a viewer for http links, the dialer for tel links, or an email chooser for mailto links, and
 * consumes the event. Other touches, and lifts away from any link, fall through to the default
 * link movement behavior.
 */
package com.evladex.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Shared singleton. create overwrites the static context, so the last caller's application context
 * is used for web and dial links.
 */
public final class LinkHandler extends LinkMovementMethod {
	
	/**
	 * Created eagerly; create always returns this same object.
	 */
	private static LinkHandler instance = new LinkHandler();
	private static Context appContext;
	public static MovementMethod create(Context context,Activity activity) {
		appContext = context.getApplicationContext();
		return instance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer,MotionEvent event) {  
		int action = event.getAction();
		// Only ACTION_UP is handled here; down and move events go to the superclass.
		if (action == MotionEvent.ACTION_UP) {
			// Converts the touch point into text layout coordinates by removing padding and adding
			// scroll, then finds the line and the character offset there. For example, a tap at x
			// 50 with 10 px left padding and 20 px horizontal scroll looks up x 60.
			int x = (int) event.getX();
			int y = (int) event.getY();
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();
			x += widget.getScrollX();
			y += widget.getScrollY();
			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);
			URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
			
			// Only the first span at the offset is used. A link with none of the three prefixes is
			// still consumed, with no action.
			if (link.length != 0) {
				String urlstr=link[0].getURL();
				// Matches both http and https links.
				if(urlstr.startsWith("http"))
				{
					Uri uri = Uri.parse(urlstr);  
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
					appContext.startActivity(intent); 
				}
				else if(urlstr.startsWith("tel"))
				{
					Uri uri = Uri.parse(urlstr);  
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);  
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
					appContext.startActivity(intent);
				}
				else if(urlstr.startsWith("mailto"))
				{
					// Drops the first seven characters, the length of "mailto:", leaving the
					// address.
					String email_url=urlstr.substring(7, urlstr.length());
					Intent intent=new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("plain/text");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[] { email_url });
                    intent.putExtra(Intent.EXTRA_SUBJECT, "");
                    intent.putExtra(Intent.EXTRA_TEXT, "");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Email uses the text view's own context, while web and dial intents use appContext
					// with FLAG_ACTIVITY_NEW_TASK.
					Intent chooser = Intent.createChooser(intent,"请选择");
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					widget.getContext().startActivity(chooser);
				}
				// Returning true marks the lift as handled, so the superclass does not act on the
				// link as well.
				return true;
			}
		}
		return super.onTouchEvent(widget, buffer, event);
	} 
}
