/*
 * Draws the end-of-chat card in a message list. While the message status is NOTSENT it shows a
 * rating and feedback form; for any other status it shows a thank-you summary with the chosen
 * rating icon. For the most recent chat it also adds links to continue the chat or email a
 * transcript. render picks panels from the message's meta and status and from the LiveChatUtil
 * rating and feedback switches, then wires click and text listeners that share the rating field
 * with setRatingSelection and the submit handler. The constructor looks up every view, so render
 * can run after it and again each time the holder is reused.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.content.res.AppCompatResources;

import com.zoho.commons.SystemMessage;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.constants.UrlUtil;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.parser.DynamicVariableParser;
import com.zoho.livechat.android.provider.ZohoLDContract;
import com.zoho.livechat.android.ui.listener.MessagesItemClickListener;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.ResourceUtil;
import com.zoho.livechat.android.utils.SendVisitorFeedbackUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class MessageEndChatViewHolder extends RecyclerView.ViewHolder {

    private ImageView avatarView;
    private RelativeLayout msgTypesContainer;

    private LinearLayout feedbackLayout;
    private TextView feedbacktextview;

    private TextView continueChatView;
    private TextView emailView;
    private View feedbackSeparator;
    private LinearLayout emailParent;
    private TextView timeTextView;

    private LinearLayout feedbackRatingParent;

    private LinearLayout ratingView;
    private LinearLayout badLayout;
    private LinearLayout goodLayout;
    private LinearLayout wowLayout;

    private EditText feedbackEditText;
    private Button submitButton;

    /**
     * Current rating choice: 0 when none, otherwise 1, 3 or 5 for bad, good and wow. render loads
     * it from the message meta, the tile clicks change it through setRatingSelection, and the text
     * watcher and submit handler read it, so it is shared by all listeners of one bind.
     */
    private int rating;

    /**
     * Kept so render can detach the watcher added on the previous bind before adding a new one;
     * otherwise each reuse of this holder would stack another watcher on the same EditText.
     */
    private TextWatcher feedbackWatcher;

    private FrameLayout feedbackAfterContainer;
    private LinearLayout feedbackAfterLayout;
    private TextView feedbackAfterTextView;
    private ImageView afterSenderAvatar;

    private RelativeLayout afterRateView;
    private ImageView afterRateIcon;
    private TextView afterTimeTextView;

    /**
     * Source of the attender image key, chat id and visitor id used for the avatars, the thank-you
     * text, the feedback request and the recent-chat check; render reads its chat id outside the
     * avatar branch, so it is expected to be set when render runs.
     */
    private SalesIQChat chat;

    /**
     * May be null; both link spans check it before calling.
     */
    private MessagesItemClickListener listener;

    public MessageEndChatViewHolder(View v, SalesIQChat currentChat, MessagesItemClickListener messagesItemClickListener) {
        super(v);
        chat = currentChat;
        listener = messagesItemClickListener;
        avatarView = v.findViewById(R.id.sender_avatar);
        msgTypesContainer = v.findViewById(R.id.msg_container);

        feedbackLayout = v.findViewById(R.id.feedback_parent);
        feedbacktextview = v.findViewById(R.id.feedback_text);

        continueChatView = v.findViewById(R.id.endchat_info);
        emailView = v.findViewById(R.id.email_transcript);
        feedbackSeparator = v.findViewById(R.id.feedback_separator);
        emailParent = v.findViewById(R.id.email_parent);
        timeTextView = v.findViewById(R.id.feedback_time);


        feedbackRatingParent = v.findViewById(R.id.feedback_rating_parent);

        ratingView = v.findViewById(R.id.rating_view);
        badLayout = v.findViewById(R.id.bad_layout);
        goodLayout = v.findViewById(R.id.good_layout);
        wowLayout = v.findViewById(R.id.wow_layout);

        feedbackEditText = v.findViewById(R.id.feedback_edittext);
        submitButton = v.findViewById(R.id.feedback_submit);

        feedbackAfterContainer = v.findViewById(R.id.msg_container_after);

        feedbackAfterLayout = v.findViewById(R.id.feedback_after_layout);
        feedbackAfterTextView = v.findViewById(R.id.feedback_text_after);

        afterSenderAvatar = v.findViewById(R.id.after_sender_avatar);

        afterRateView = v.findViewById(R.id.after_rate_view);
        afterRateIcon = v.findViewById(R.id.after_rate_icon);

        // itemView is the view passed to super, so this lookup searches the same layout as v.
        afterTimeTextView = itemView.findViewById(R.id.feedback_after_time);
    }

    /**
     * Grey bubble with a 9dp corner radius; a new drawable is built on every call, so each
     * container gets its own instance.
     */
    private GradientDrawable getChatBackground() {
        GradientDrawable chatBackgroundDrawable = new GradientDrawable();
        chatBackgroundDrawable.setCornerRadius(DeviceConfig.dpToPx(9));
        chatBackgroundDrawable.setColor(Color.parseColor("#eceff1"));
        return chatBackgroundDrawable;
    }

    /**
     * The radii array holds x/y pairs for top-left, top-right, bottom-right and bottom-left, so
     * every corner is 20dp except bottom-right, which is 3dp.
     */
    private GradientDrawable getRattedViewBackGround() {
        GradientDrawable feedbackBackgroundDrawable = new GradientDrawable();
        float cornerRadius = DeviceConfig.dpToPx(20);
        float chatCornerRadius = DeviceConfig.dpToPx(3);
        feedbackBackgroundDrawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, chatCornerRadius, chatCornerRadius, cornerRadius, cornerRadius});
        feedbackBackgroundDrawable.setColor(Color.WHITE);
        feedbackBackgroundDrawable.setStroke(DeviceConfig.dpToPx(0.67f), Color.parseColor("#e7e7e7"));
        return feedbackBackgroundDrawable;
    }


    /**
     * White tile with a 1.8dp stroke in the app's primary color; also used as the focused border
     * of the feedback field.
     */
    private GradientDrawable getSelectedRatingBackground() {
        GradientDrawable ratingBackgroundDrawable = new GradientDrawable();
        ratingBackgroundDrawable.setCornerRadius(DeviceConfig.dpToPx(10));
        ratingBackgroundDrawable.setColor(Color.WHITE);
        ratingBackgroundDrawable.setStroke(DeviceConfig.dpToPx(1.8f), ResourceUtil.fetchPrimaryColor(badLayout.getContext()));
        return ratingBackgroundDrawable;
    }

    /**
     * Enabled look of the submit button: a solid primary-colored pill.
     */
    private GradientDrawable getSelectedSubmitBackground() {
        GradientDrawable submitBackgroundDrawable = new GradientDrawable();
        submitBackgroundDrawable.setCornerRadius(DeviceConfig.dpToPx(20));
        submitBackgroundDrawable.setColor(ResourceUtil.fetchPrimaryColor(submitButton.getContext()));
        return submitBackgroundDrawable;
    }

    /**
     * Same shape as the selected tile, but the stroke is a fixed translucent color instead of the
     * primary color.
     */
    private GradientDrawable getUnSelectedRatingBackground() {
        GradientDrawable ratingBackgroundDrawable = new GradientDrawable();
        ratingBackgroundDrawable.setCornerRadius(DeviceConfig.dpToPx(10));
        ratingBackgroundDrawable.setColor(Color.WHITE);
        ratingBackgroundDrawable.setStroke(DeviceConfig.dpToPx(1.8f), Color.parseColor("#263f51b5"));
        return ratingBackgroundDrawable;
    }

    /**
     * Same fill as the enabled look, but with alpha 95 of 255, so the button looks dimmed. Only
     * the appearance changes; the click handler checks the input itself.
     */
    private GradientDrawable getUnSelectedSubmitBackground() {
        GradientDrawable submitBackgroundDrawable = new GradientDrawable();
        submitBackgroundDrawable.setCornerRadius(DeviceConfig.dpToPx(20));
        submitBackgroundDrawable.setColor(ResourceUtil.fetchPrimaryColor(submitButton.getContext()));
        submitBackgroundDrawable.setAlpha(95);
        return submitBackgroundDrawable;
    }

    /**
     * Stores the choice in rating, may switch the submit button to its enabled look, then resets
     * all three tiles and highlights the one matching ratingValue. Any value other than 1, 3 or 5,
     * such as 0 from a message with no rating, leaves all tiles unselected.
     */
    private void setRatingSelection(int ratingValue) {
        rating = (ratingValue);

        String enteredFeedback = feedbackEditText.getText().toString().trim();
        int strLength = enteredFeedback.length();
        // Only ever enables the submit look, never dims it. The three accepted cases are a rating
        // plus text, text when rating is hidden, or a rating when feedback is hidden. For example,
        // rating 3 with text "ok" enables it, while rating 3 with blank text and the feedback
        // field shown leaves the look unchanged.
        if((ratingValue != 0 && strLength > 0) || (!LiveChatUtil.canShowRating() && strLength > 0) || (!LiveChatUtil.canShowFeedback() && ratingValue != 0)){
            submitButton.setBackground(getSelectedSubmitBackground());
        }
        // One unselected drawable is shared by all three tiles as a reset; the chosen tile then
        // gets a separate selected drawable.
        GradientDrawable ratingBackgroundDrawable = getUnSelectedRatingBackground();
        badLayout.setBackground(ratingBackgroundDrawable);
        goodLayout.setBackground(ratingBackgroundDrawable);
        wowLayout.setBackground(ratingBackgroundDrawable);
        // Rating values: 1 = bad, 3 = good, 5 = wow
        View selectionView;
        if (ratingValue == 1) {
            selectionView = badLayout;
        } else if (ratingValue == 3) {
            selectionView = goodLayout;
        } else if (ratingValue == 5) {
            selectionView = wowLayout;
        } else {
            return;
        }
        selectionView.setBackground(getSelectedRatingBackground());
    }


    /**
     * Hides the whole feedback block when the message has no meta or when both rating and feedback
     * are switched off. Otherwise it fills in the avatars, time and thank-you text, then shows
     * either the form or the summary based on the message status. The continue and email links are
     * handled afterwards, independently of that branch.
     */
    public void render(final SalesIQMessage message) {
        if (message.getMeta() == null || (!LiveChatUtil.canShowRating() && !LiveChatUtil.canShowFeedback())) {
            feedbackLayout.setVisibility(View.GONE);
        } else {
            feedbackLayout.setVisibility(View.VISIBLE);
            msgTypesContainer.setBackground(getChatBackground());
            feedbackAfterContainer.setBackground(getChatBackground());

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) timeTextView.getLayoutParams();
            LinearLayout.LayoutParams afterLayoutParams = (LinearLayout.LayoutParams) afterTimeTextView.getLayoutParams();

            // Stays 0 unless an operator image is shown, in which case it becomes 50dp; it is then
            // used as the start margin of both time lines.
            int padding = 0;
            if(LiveChatUtil.canShowOperatorImageInChat() && chat != null && chat.getAttenderImgkey() != null && chat.getAttenderImgkey().length() > 0) {
                padding = DeviceConfig.dpToPx(50);

                Drawable placeHolderDrawable = AppCompatResources.getDrawable(msgTypesContainer.getContext(), R.drawable.salesiq_vector_user_default);

                // Both avatars share these options: cached in memory and on disk, drawn as
                // circles, with the default user drawable shown while loading, for an empty URI
                // and on failure.
                DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .displayer(new CircleBitmapDisplayer())
                        .showImageOnLoading(placeHolderDrawable)
                        .showImageForEmptyUri(placeHolderDrawable)
                        .showImageOnFail(placeHolderDrawable).build();

                ImageLoader.getInstance().displayImage(UrlUtil.getOperatorImageUrl(chat.getAttenderImgkey()), avatarView, imageOptions);
                ImageLoader.getInstance().displayImage(UrlUtil.getOperatorImageUrl(chat.getAttenderImgkey()), afterSenderAvatar, imageOptions);

            }


            // setMargins sets the left inset and setMarginStart sets the start inset, so
            // right-to-left layouts get the same offset; the top is 4dp and the bottom 16dp.
            layoutParams.setMargins(padding, DeviceConfig.dpToPx(4), 0, DeviceConfig.dpToPx(16));
            layoutParams.setMarginStart(padding);

            afterLayoutParams.setMargins(padding, DeviceConfig.dpToPx(4), 0, DeviceConfig.dpToPx(16));
            afterLayoutParams.setMarginStart(padding);

            // 12-hour clock with AM/PM in the device locale; for example, 14:05 becomes "02:05 PM"
            // in an English locale.
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.getDefault());
            String currentDateandTime = sdf.format(message.getStime());

            timeTextView.setText(currentDateandTime);
            afterTimeTextView.setText(currentDateandTime);

            String feedBackText = feedbacktextview.getContext().getString(R.string.livechat_feedback_thanksmsg);
            // Both "<br/>" and "<br>" in the resource text become newlines before the dynamic
            // variables for this chat are substituted.
            String thanksMessage = feedBackText.replace("<br/>", "\n");
            thanksMessage = thanksMessage.replace("<br>", "\n");
            feedbacktextview.setText(DynamicVariableParser.getParsedString(chat.getChid(), thanksMessage));

            // Read before the status branch so that both the form's preselected tile and the
            // summary icon use the stored value.
            rating = message.getMeta().getRating();

            if (message.getStatus() == ZohoLDContract.MSGSTATUS.NOTSENT.value()) {
                feedbackAfterLayout.setVisibility(View.GONE);
                afterTimeTextView.setVisibility(View.GONE);
                feedbackRatingParent.setVisibility(View.VISIBLE);

                if (LiveChatUtil.canShowRating()) {

                    ratingView.setVisibility(View.VISIBLE);
                    // Listeners are set again on every bind; setOnClickListener keeps only one per
                    // view, so earlier ones are replaced rather than added.
                    badLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setRatingSelection(1);
                        }
                    });
                    goodLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setRatingSelection(3);
                        }
                    });
                    wowLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setRatingSelection(5);
                        }
                    });

                    // Restores the highlight for the stored rating; it also writes the same value
                    // back into rating.
                    setRatingSelection(rating);
                } else {
                    ratingView.setVisibility(View.GONE);
                }

                if (LiveChatUtil.canShowFeedback()) {
                    feedbackEditText.setVisibility(View.VISIBLE);

                    // A state list uses the first entry that matches. The empty state set matches
                    // everything, so it must be added after the focused entry, or the focused
                    // border would never show.
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    stateListDrawable.addState(new int[]{android.R.attr.state_focused}, getSelectedRatingBackground());
                    stateListDrawable.addState(new int[]{}, getUnSelectedRatingBackground());
                    feedbackEditText.setBackground(stateListDrawable);

                    // Removing the previous watcher keeps exactly one watcher on the field across
                    // rebinds.
                    if (feedbackWatcher != null) {
                        feedbackEditText.removeTextChangedListener(feedbackWatcher);
                    }
                    feedbackEditText.addTextChangedListener(feedbackWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            int strLength = s.toString().trim().length();
                            // Unlike setRatingSelection, this both enables and dims the button,
                            // and it omits the feedback-hidden case because it only runs when
                            // feedback is shown. For example, rating 0 with rating shown and text
                            // "hi" gives the dimmed look.
                            if((rating != 0 && strLength > 0) || (!LiveChatUtil.canShowRating() && strLength > 0)){
                                submitButton.setBackground(getSelectedSubmitBackground());
                            }else{
                                submitButton.setBackground(getUnSelectedSubmitBackground());
                            }
                        }
                    });
                } else {
                    feedbackEditText.setVisibility(View.GONE);

                }

                // Set after setRatingSelection, so it overrides any enabled look chosen there; the
                // button only changes again on the next tile tap or text change.
                submitButton.setBackground(getUnSelectedSubmitBackground());
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String feedBack = feedbackEditText.getText().toString().trim();
                        int strLength = feedBack.length();
                        // Uses the same three conditions as setRatingSelection; when none holds,
                        // the tap does nothing. On success the keyboard is hidden, and the rating,
                        // trimmed text, chat id and visitor id are handed to
                        // SendVisitorFeedbackUtil, which start() runs.
                        if((rating != 0 && strLength > 0) || (!LiveChatUtil.canShowRating() && strLength > 0) || (!LiveChatUtil.canShowFeedback() && rating != 0)){
                            LiveChatUtil.hideKeyboard(feedbackEditText);
                            SendVisitorFeedbackUtil sendVisitorFeedbackUtil = new SendVisitorFeedbackUtil(rating, feedBack, chat.getChid(), chat.getVisitorid());
                            sendVisitorFeedbackUtil.start();
                        }
                    }
                });
            } else {
                feedbackAfterLayout.setVisibility(View.VISIBLE);
                afterTimeTextView.setVisibility(View.VISIBLE);
                feedbackRatingParent.setVisibility(View.GONE);

                feedbackAfterContainer.setBackground(getChatBackground());
                // A system message configured through ZohoLiveChat.Chat takes priority over the
                // bundled string. Which key is used depends on whether rating, feedback or both
                // are enabled; the outer check has already excluded both being off.
                if (LiveChatUtil.canShowRating() && LiveChatUtil.canShowFeedback()) {
                    if(ZohoLiveChat.Chat.getMessage(SystemMessage.RATING_AND_FEEDBACK_COMPLETED) == null){
                        feedbackAfterTextView.setText(R.string.livechat_feedback_afterratingfeedback);
                    } else {
                        feedbackAfterTextView.setText(ZohoLiveChat.Chat.getMessage(SystemMessage.RATING_AND_FEEDBACK_COMPLETED));
                    }
                } else if (LiveChatUtil.canShowRating()) {
                    if(ZohoLiveChat.Chat.getMessage(SystemMessage.RATING_COMPLETED) == null){
                        feedbackAfterTextView.setText(R.string.livechat_feedback_afterrating);
                    } else {
                        feedbackAfterTextView.setText(ZohoLiveChat.Chat.getMessage(SystemMessage.RATING_COMPLETED));
                    }
                } else if (LiveChatUtil.canShowFeedback()) {
                    if(ZohoLiveChat.Chat.getMessage(SystemMessage.FEEDBACK_COMPLETED) == null){
                        feedbackAfterTextView.setText(R.string.livechat_feedback_afterfeedback);
                    } else {
                        feedbackAfterTextView.setText(ZohoLiveChat.Chat.getMessage(SystemMessage.FEEDBACK_COMPLETED));
                    }
                }


                // Hidden first so that a reused holder does not keep the icon from an earlier
                // message that had a rating.
                afterRateView.setVisibility(View.GONE);
                if(rating > 0){
                    afterRateView.setVisibility(View.VISIBLE);
                    afterRateView.setBackground(getRattedViewBackGround());
                    // Any positive rating other than 1 or 3 falls through to the wow icon; that
                    // includes 5, and also 2 or 4.
                    if (rating == 1) {
                        afterRateIcon.setImageResource(R.drawable.salesiq_ic_bad);
                    } else if (rating == 3) {
                        afterRateIcon.setImageResource(R.drawable.salesiq_ic_good);
                    } else {
                        afterRateIcon.setImageResource(R.drawable.salesiq_ic_wow);
                    }
                }
            }
        }

        // The links appear only when this chat's id matches the most recent chat's id, compared
        // without regard to case.
        if (chat.getChid().equalsIgnoreCase(LiveChatUtil.getRecentChat().getChid())) {
            continueChatView.setVisibility(View.VISIBLE);
            feedbackSeparator.setVisibility(View.VISIBLE);
            String endChatString = continueChatView.getContext().getString(R.string.livechat_messages_continuechat_1);

            String continueChat = continueChatView.getContext().getString(R.string.livechat_messages_continuechat_2);

            // The clickable part runs from just after the joining space to the end. For example,
            // if the first string has 11 characters, the span covers index 12 to the end, so only
            // the second string reacts to taps.
            SpannableString continueTextSpannable = new SpannableString(endChatString + " " + continueChat);
            continueTextSpannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if(listener!=null)
                        listener.onContinueChat();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.BLACK);
                    ds.setUnderlineText(true);
                }
            }, endChatString.length() + 1, continueTextSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The same color span object is attached again below to the email link text.
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.BLACK);
            continueTextSpannable.setSpan(foregroundColorSpan, endChatString.length() + 1, continueTextSpannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            continueChatView.setText(continueTextSpannable);
            // Without LinkMovementMethod, taps on a ClickableSpan are not delivered to its
            // onClick.
            continueChatView.setMovementMethod(LinkMovementMethod.getInstance());


            // The email link shows unless meta asks to hide it; a null meta shows it. Hiding it
            // also hides the separator that was made visible above.
            if (message.getMeta() == null || !message.getMeta().isHideEmailView()) {
                emailParent.setVisibility(View.VISIBLE);
                SpannableString emailSpannable = new SpannableString(emailView.getContext().getString(R.string.livechat_messages_email_title));
                emailSpannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if(listener!=null)
                            listener.onEmailTranscriptClick();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.BLACK);
                        ds.setUnderlineText(true);
                    }
                }, 0, emailSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                emailSpannable.setSpan(foregroundColorSpan, 0, emailSpannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                emailView.setText(emailSpannable);
                emailView.setMovementMethod(LinkMovementMethod.getInstance());
            }else{
                emailParent.setVisibility(View.GONE);
                feedbackSeparator.setVisibility(View.GONE);
            }

        } else {
            // For older chats all three views are hidden, which also clears what a reused holder
            // showed for the recent chat.
            continueChatView.setVisibility(View.GONE);
            feedbackSeparator.setVisibility(View.GONE);
            emailParent.setVisibility(View.GONE);

        }
    }

    /**
     * Applies the same visibility to the avatar in both the form and the summary panel, so
     * whichever panel render shows stays consistent; the caller chooses the value.
     */
    public void setAvatarVisibility(int visibility) {
        avatarView.setVisibility(visibility);
        afterSenderAvatar.setVisibility(visibility);
    }
}
