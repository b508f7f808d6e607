/*
 * Handles a click by recording on the enclosing video view's campaign whether a text view was
 * clicked, then passing "video_play_click" to that view.
 */
package com.mbridge.msdk.video.module;

import android.view.View;
import android.widget.TextView;

import com.mbridge.msdk.widget.ViewClickListener;

final class MBridgeVideoView$12$1 extends ViewClickListener {
   // $FF: synthetic field
   final MBridgeVideoView$12 this$1;

   MBridgeVideoView$12$1(final MBridgeVideoView$12 this$1) {
      super();
      this.this$1 = this$1;
   }

   @Override
   protected final void onClick(final View view) {
      // Click source 1 for a text view, 2 for any other view
      if (view instanceof TextView) {
         this.this$1.this$0.campaign.setTriggerClickSource(1);
      } else {
         this.this$1.this$0.campaign.setTriggerClickSource(2);
      }

      // Runs after the click source is set, so the campaign already holds it when the event is
      // passed on.
      MBridgeVideoView.access$52200(this.this$1.this$0, "video_play_click");
   }
}
