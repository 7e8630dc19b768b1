/*
 * Binds each promotion record to a list row showing its name, its start~end period, a running or
 * ended badge and a result badge, and sets a row click that opens PromotionDetailActivity with the
 * promotion's landing path as "url". onBindViewHolder first builds a base summary text. It then
 * branches on whether the promotion has ended and on its numeric type (below 4, exactly 4, above
 * 4) to pick the result label, its border drawable and the fuller text stored on the holder. Click
 * listeners read holder.detailtext when clicked, so they send whatever the latest bind stored. The
 * list is the one handed in by the owner, which adds items to it and then calls
 * notifyDataSetChanged.
 */
package com.milenex.hiddentagcop.PromotionHistory;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.network.PromotionListResModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PromotionListAdapter extends RecyclerView.Adapter<PromotionListAdapter.ViewHolder> {
    /**
     * Held by reference, not copied: items the owner adds to this list appear once a notify call
     * redraws the rows.
     */
    public ArrayList<PromotionListResModel.Promotion> listLiveData;
    public View view;
    public Context context;

    /**
     * Scratch field rewritten on every bind; each row keeps its own copy in ViewHolder.detailtext,
     * and that copy is what clicks send.
     */
    public String detailtext;

    //promotion 상태 색상
    public String promotionBlue;
    public String promotionRed;
    public String promotionGreen;
    public String promotionGray;

    //PromotionListAdatper 초기화
    //arraylist 와 context 를 파라미터로 받아서 set
    public PromotionListAdapter(ArrayList<PromotionListResModel.Promotion> fcmlist, Context context){
        // The context kept here is later used to build the detail intent and to start it from the
        // click listeners.
        this.listLiveData = fcmlist;
        this.context = context;
        this.promotionBlue = "#499FD0";
        this.promotionRed = "#FF1A1A";
        this.promotionGreen = "#00B055";
        this.promotionGray = "#C1BCBC";
    }

    //view 와 viewholder 연결
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params resolve against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_fcmpushlist, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // position indexes straight into the shared list, so it must stay below getItemCount.
        final PromotionListResModel.Promotion promotion_list = listLiveData.get(position);

        //상세화면 webview를 위한 url 가져오기
        String url = promotion_list.getLandingPath();
        //상세리스트 activity 연결을 위한 intent 선언 및 url intent 로 put
        Intent intent = new Intent(context, PromotionDetailActivity.class);
        // One intent per bind, captured by whichever listener is set below; extras put at click
        // time are added to this same object on every click.
        intent.putExtra("url", url);

        holder.tv_listtitle.setText(promotion_list.getPromotionName());
        // Shows the raw start and end strings joined by "~" with no date reformatting.
        holder.tv_list_time.setText(promotion_list.getStartDt()+"~"+promotion_list.getEndDt());
        //재사용된 viewholder 의 상태 표시 초기화
        holder.tv_list_state.setVisibility(View.VISIBLE);

        // Base detail text with customer name, promotion name, period and part time on separate
        // lines; the win and stamp branches append to it, the others use it unchanged.
        detailtext = promotion_list.getCustomerName()+"\n"
                +promotion_list.getPromotionName()+"\n"+
                promotion_list.getStartDt() + "~ " + promotion_list.getEndDt()+"\n"
                +promotion_list.getPromotionPartTime();


        //promotion 에 따른 여러 분기 처리
        //period(기한), type(선착순이벤트, 룰렛, 퀴즈, 쿠폰, 응모) 순으로 진행


        //기한: isEnded() 로 이벤트 종료 여부를 판단해서 미션 상태를 알려줌
        if(promotion_list.isEnded()){//이벤트 기간이 끝난 상태
            // Ended case: the date badge says ended with a red border, and the result badge is
            // chosen by the type ranges below.
            holder.tv_list_date_state.setText(R.string.promotion_state_end_txt);//date end로 text 변경
            holder.tv_list_date_state.setBackgroundResource(R.drawable.promotion_border_red);
            // Default for the ended case, kept by the lose and not-entered branches so a reused
            // holder never carries another row's winner text.
            holder.detailtext = detailtext;

            // Types below 4 decide win or lose from the rank alone; participation is not checked
            // in this branch.
            if(promotion_list.getPromotionType()<4){//EVENT_SOON, EVENT_ROULETTE, EVENT_QUIZ, EVENT_COUPON
                // A rank above 0 counts as a win, e.g. rank 2 appends "2등" followed by lines for
                // the user's name, age, address and phone number.
                if(promotion_list.getPromotionRank()>0){//이벤트 당첨
                    holder.tv_list_state.setText(R.string.promotion_state_win_txt);
                    holder.tv_list_state.setBackgroundResource(R.drawable.promotion_border_yellow);
                    holder.detailtext = detailtext+"\n"+promotion_list.getPromotionRank()+"등 "
                            +"\n 이름 : "+promotion_list.getUserName()
                            +"\n 나이 : "+promotion_list.getUserAge()
                            +"\n 주소 : "+promotion_list.getUserAddress()
                            +"\n휴대폰 번호 : "+promotion_list.getUserPhoneNumber();
                }
                else{//이벤트 꽝
                    holder.tv_list_state.setText(R.string.promotion_state_not_win_txt);
                    holder.tv_list_state.setBackgroundResource(R.drawable.promotion_border_gray);
                }
            }

            else if(promotion_list.getPromotionType() == 4){//EVENT_STAMP
                // Completion needs saved to equal total exactly; e.g. 3 saved of 5 falls to the
                // else branch and appends "3 / 5".
                if(promotion_list.getSaveCount() == promotion_list.getTotalCount()){//쇼핑 완료(적립 완료)
                    holder.tv_list_state.setText(R.string.promotion_state_reward_done_txt);
                    holder.tv_list_state.setBackgroundResource(R.drawable.promotion_border_blue);

                    holder.detailtext = detailtext+
                            "\n 적립 완료 "+
                            "\n 이름 : "+promotion_list.getUserName()
                            +"\n 나이 : "+promotion_list.getUserAge()
                            +"\n 주소 : "+promotion_list.getUserAddress()
                            +"\n휴대폰 번호 : "+promotion_list.getUserPhoneNumber();
                }
                else{//쇼핑 미완료(적립 미완료)
                    holder.tv_list_state.setText(R.string.promotion_state_reward_not_done_txt);
                    // Progress appended as saved count, " / ", total count.
                    holder.detailtext = detailtext+"\n"+promotion_list.getSaveCount()+" / "
                            +promotion_list.getTotalCount();
                    holder.tv_list_state.setBackgroundResource(R.drawable.promotion_border_green);

                }

            }

            else if(promotion_list.getPromotionType()>4){ //EVENT_REPLY, EVENT_TREASURE, EVENT_PHOTO, EVENT_DRAW, EVENT_VISIT
                // Types above 4 first check participation; only participants get a win or lose
                // badge.
                if(promotion_list.isParted()){//유저의 이벤트 응모여부
                    if(promotion_list.getPromotionRank()>0){//이벤트 당첨
                        holder.tv_list_state.setText(R.string.promotion_state_win_txt);
                        holder.tv_list_state.setBackgroundResource(R.drawable.promotion_border_yellow);
                        holder.detailtext = detailtext+"\n"+promotion_list.getPromotionRank()+"등 "
                                +"\n 이름 : "+promotion_list.getUserName()
                                +"\n 나이 : "+promotion_list.getUserAge()
                                +"\n 주소 : "+promotion_list.getUserAddress()
                                +"\n휴대폰 번호 : "+promotion_list.getUserPhoneNumber();
                    }
                    else{//이벤트 꽝
                        holder.tv_list_state.setText(R.string.promotion_state_not_win_txt);
                        holder.tv_list_state.setBackgroundResource(R.drawable.promotion_border_gray);
                    }
                }
                else{//이벤트 미응모 상태
                    // Not-entered ended promotions hide the badge; the VISIBLE reset earlier in
                    // this method restores it when the holder is rebound to another row.
                    holder.tv_list_state.setVisibility(View.GONE);
                }
            }

            //item 클릭시 이동을 위한 setOnClickListener
            holder.list_item.setOnClickListener(new View.OnClickListener() {
                // In the ended case one listener serves every type; it reads holder.detailtext at
                // click time and adds it to the intent.
                @Override
                public void onClick(View view) {
                    //detailtext intent 로 넘겨주기
                    intent.putExtra("detailtext", holder.detailtext);
                    context.startActivity(intent);
                }
            });
        }


        else{//이벤트 기간이 진행중인 상태
            // Running case: blue date badge; unlike the ended case, each type branch here sets its
            // own click listener.
            holder.tv_list_date_state.setText(R.string.promotion_state_ing_txt);//date ing 추가
            holder.tv_list_date_state.setBackgroundResource(R.drawable.promotion_border_blue);
            // Reset to the base text first so a reused holder doesn't keep the previous row's
            // appended details.
            holder.detailtext = detailtext;

            if(promotion_list.getPromotionType()<4){//EVENT_SOON, EVENT_ROULETTE, EVENT_QUIZ, EVENT_COUPON
                if(promotion_list.getPromotionRank()>0){//이벤트 당첨 0이상
                    holder.tv_list_state.setText(R.string.promotion_state_win_txt);
                    holder.tv_list_state.setBackgroundResource(R.drawable.promotion_border_yellow);
                    holder.detailtext = detailtext+"\n"+promotion_list.getPromotionRank()+"등 "
                            +"\n 이름 : "+promotion_list.getUserName()
                            +"\n 나이 : "+promotion_list.getUserAge()
                            +"\n 주소 : "+promotion_list.getUserAddress()
                            +"\n휴대폰 번호 : "+promotion_list.getUserPhoneNumber();

                }
                else{//이벤트 미완료 or 참여 미완료
                    // Without a rank, participation picks between the not-won label on green and
                    // the ready label on gray.
                    if(promotion_list.isParted()){//이벤트 참여 완료
                        holder.tv_list_state.setText(R.string.promotion_state_not_win_txt);
                        holder.tv_list_state.setBackgroundResource(R.drawable.promotion_border_green);
                    }
                    else{//이벤트 미참여 (참여 전)
                        holder.tv_list_state.setText(R.string.promotion_state_ok_txt);
                        holder.tv_list_state.setBackgroundResource(R.drawable.promotion_border_gray);
                    }
                }
                //item 클릭시 이동을 위한 setOnClickListener(EVENT_SOON, EVENT_ROULETTE, EVENT_QUIZ, EVENT_COUPON)
                holder.list_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //detailtext intent 로 넘겨주기
                        intent.putExtra("detailtext", holder.detailtext);
                        context.startActivity(intent);
                    }
                });

            }

            else if(promotion_list.getPromotionType() == 4){//EVENT_STAMP
                // Same exact-equality completion test as in the ended case; the not-done label
                // here is promotion_state_reward_txt rather than the ended reward_not_done text.
                if(promotion_list.getSaveCount() == promotion_list.getTotalCount()){//적립완료
                    holder.tv_list_state.setText(R.string.promotion_state_reward_done_txt);
                    holder.tv_list_state.setBackgroundResource(R.drawable.promotion_border_blue);

                    holder.detailtext = detailtext+
                            "\n 적립 완료 "+
                            "\n 이름 : "+promotion_list.getUserName()
                            +"\n 나이 : "+promotion_list.getUserAge()
                            +"\n 주소 : "+promotion_list.getUserAddress()
                            +"\n휴대폰 번호 : "+promotion_list.getUserPhoneNumber();

                }
                else{//적립 미완료
                    holder.detailtext = detailtext;
                    holder.tv_list_state.setText(R.string.promotion_state_reward_txt);
                    holder.detailtext = detailtext+"\n"+promotion_list.getSaveCount()+" / "
                            +promotion_list.getTotalCount();
                    holder.tv_list_state.setBackgroundResource(R.drawable.promotion_border_green);
                }
                //item 클릭시 이동을 위한 setOnClickListener(EVENT_STAMP)
                holder.list_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //detailtext intent 로 넘겨주기
                        intent.putExtra("detailtext", holder.detailtext);
                        context.startActivity(intent);
                    }
                });

            }

            else if(promotion_list.getPromotionType()>4){ //EVENT_REPLY, EVENT_TREASURE, EVENT_PHOTO, EVENT_DRAW, EVENT_VISIT
                // Participants get a win or lose badge and the detail-text listener;
                // non-participants get a different listener that sends scan_type instead of
                // detailtext.
                if(promotion_list.isParted()){//이벤트 응모 여부 체크
                    if(promotion_list.getPromotionRank()>0){//유저 이벤트 당첨
                        holder.tv_list_state.setText(R.string.promotion_state_win_txt);
                        holder.detailtext = detailtext+"\n"+promotion_list.getPromotionRank()+"등 "
                                +"\n 이름 : "+promotion_list.getUserName()
                                +"\n 나이 : "+promotion_list.getUserAge()
                                +"\n 주소 : "+promotion_list.getUserAddress()
                                +"\n휴대폰 번호 : "+promotion_list.getUserPhoneNumber();
                        holder.tv_list_state.setBackgroundResource(R.drawable.promotion_border_yellow);
                    }
                    else{//유저 이벤트 꽝
                        holder.tv_list_state.setText(R.string.promotion_state_not_win_txt);
                        holder.detailtext = detailtext;
                        holder.tv_list_state.setBackgroundResource(R.drawable.promotion_border_gray);

                    }
                    //item 클릭시 이동을 위한 setOnClickListener(EVENT_REPLY, EVENT_TREASURE, EVENT_PHOTO, EVENT_DRAW, EVENT_VISIT)
                    holder.list_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //detailtext intent 로 넘겨주기
                            intent.putExtra("detailtext", holder.detailtext);
                            context.startActivity(intent);
                        }
                    });


                }
                else{//이벤트 미응모
                    // Not entered yet while running: ready label with a green border.
                    holder.tv_list_state.setText(R.string.promotion_state_ok_txt);
                    holder.tv_list_state.setBackgroundResource(R.drawable.promotion_border_green);
                    //item 클릭시 이동을 위한 setOnClickListener(EVENT_REPLY, EVENT_TREASURE, EVENT_PHOTO, EVENT_DRAW, EVENT_VISIT)
                    holder.list_item.setOnClickListener(new View.OnClickListener() {
                        // Sends no detailtext; isAlreadyPart is read from the item at click time
                        // (it was false when bound on this path) and scan_type is fixed at 5.
                        @Override
                        public void onClick(View view) {
                            //scan_type 5번으로 setting
                            intent.putExtra("isAlreadyPart", promotion_list.isParted());
                            intent.putExtra("scan_type", 5);
                            context.startActivity(intent);
                        }
                    });

                }

            }


        }


    }

    /**
     * Parses a yyyy-MM-dd string in the default locale and compares it with the current instant: 0
     * when the date is earlier, 1 when it is later or equal. The parsed value is midnight at the
     * start of that day, so today's date checked at noon already returns 0. A string that fails to
     * parse leaves targetDate null, prints the stack trace and also returns 0.
     */
    public static int compareWithCurrentTime(String dateStr) {
        // 주어진 날짜 문자열을 Date 객체로 변환
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date targetDate = null;
        try {
            targetDate = format.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // 현재 날짜와 시간 가져오기
        Date currentDate = new Date();

        // 비교하여 결과 반환
        if (targetDate != null) {
            if (targetDate.before(currentDate)) {
                return 0; // 현재 날짜보다 이전
            } else if (targetDate.after(currentDate)) {
                return 1; // 현재 날짜보다 이후
            } else {
                return 1; // 현재 날짜와 같음
            }
        }

        return 0; // 날짜 파싱에 실패한 경우
    }

    @Override
    public int getItemCount() {
        // Size of the shared list, so new rows show only after the owner adds items and notifies.
        return listLiveData.size();
    }
    /**
     * Public hook that redraws every row after the shared list changes.
     */
    public void ViewChange(){
        PromotionListAdapter.this.notifyDataSetChanged();
    }
    //promotion 에 따른 list 표현 viewholder기능
    public class ViewHolder extends RecyclerView.ViewHolder {
        //클릭시 넘길 detail text
        String detailtext;

        //promotion item 영역
        ConstraintLayout list_item;
        //promotion 제목
        TextView tv_listtitle;
        //promotion 상태 text
        TextView tv_list_state;
        //promotion 날짜 상태
        TextView tv_list_date_state;
        //promotion 시간
        TextView tv_list_time;


        /**
         * Looks up the row views once per holder so each bind reuses them; an ID missing from
         * recyclerview_fcmpushlist would leave its field null.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            //promotion view
            list_item = (ConstraintLayout) itemView.findViewById(R.id.list_item);
            //promotion name
            tv_listtitle = (TextView) itemView.findViewById(R.id.tv_listtitle);
            //promotion state
            tv_list_state = (TextView) itemView.findViewById(R.id.tv_list_state);
            //promotion date_state
            tv_list_date_state = (TextView) itemView.findViewById(R.id.tv_list_date_state);
            //promotion time
            tv_list_time = (TextView) itemView.findViewById(R.id.tv_list_time);
        }
    }
}
