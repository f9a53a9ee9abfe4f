/*
 * Shows the home pricing screen: a ViewPager of three plan cards (free, basic, premium), plus
 * links to a demo video, a video add-on showcase, domain info, a partner program and premium
 * videos. onCreateView inflates the layout and calls setupViews, which wires the static views and
 * stores the pager, before loadData builds the plan list and setupPricing attaches the adapter.
 * That order matters because setupPricing uses the pager. Tapping a card's select button starts
 * the matching create screen with request code 1. onActivityResult then either relaunches premium
 * creation for an upgrade or, on success with a signed-in user, refreshes the host and switches it
 * to the orders tab.
 */
package com.elrerix.app.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import base.BaseFragment;

import carousel.CardScaleListener;

import com.elrerix.app.R;
import com.elrerix.app.WeddieActivity;
import com.elrerix.app.WeddieApplication;
import com.elrerix.app.activities.about.FAQActivity;
import com.elrerix.app.activities.about.PartnerProgramActivity;
import com.elrerix.app.activities.about.PolicyActivity;
import com.elrerix.app.activities.create.CreateBasicWebsiteActivity;
import com.elrerix.app.activities.create.CreateFreeWebsiteActivity;
import com.elrerix.app.activities.create.CreatePremiumWebsiteActivity;
import com.elrerix.app.activities.video.VideoShowcaseActivity;
import com.elrerix.app.models.OrderItem;
import com.elrerix.app.widgets.LabelView;
import com.elrerix.app.widgets.TitleView;
import com.elrerix.app.widgets.youtube.YouTubeActivity;
import com.google.firebase.auth.FirebaseAuth;

import constants.PlanConstants;

import dialogs.AlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import order.OrderActivity;

public class HomeFragment extends BaseFragment {


    /**
     * Kept after onCreateView returns so setupViews and the click listeners can look up child
     * views later.
     */
    View rootView;
    /**
     * Assigned in setupViews and read in setupPricing, so setupViews must run before loadData.
     */
    ViewPager viewPager;


    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.layout_pricing, container, false);

        // Runs each time the view is created, so coming back to this fragment sets the title
        // again.
        getHostActivity().setToolbarTitle(R.string.app_name);

        WeddieApplication.logScreen("Home");

        // setupViews must come first: it assigns viewPager, and loadData reaches setupPricing,
        // which uses it.
        setupViews();
        loadData();
        return rootView;
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        TitleView weddieLogo=rootView.findViewById(R.id.weddie_logo);
        // createFromAsset throws a RuntimeException if the font file is missing from the assets.
        Typeface font=Typeface.createFromAsset(getHostActivity().getAssets(),"fonts/common_weddie.ttf");
        weddieLogo.setTypeface(font);

        LabelView weddieVideoText=rootView.findViewById(R.id.premium_video_text);
        // Html.fromHtml turns the <b> tags into bold spans, so the quality and animation phrases
        // show in bold.
        weddieVideoText.setText(Html.fromHtml(
                "Get Personalized Premium Video Invitations with a stunning <b>4K Quality</b> & <b>Rich Animations</b>. " +
                        "You can share it in WhatsApp, Facebook or add it to your Wedding Website."));


        viewPager=rootView.findViewById(R.id.view_pager);


        // getBottom is measured from the add-on view's own parent. The scroll lands on that view's
        // bottom edge only when that parent is the scroll view's content.
        rootView.findViewById(R.id.pricing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((NestedScrollView)rootView.findViewById(R.id.scrollView)).smoothScrollTo(0,rootView.findViewById(R.id.video_addon).getBottom());
            }
        });

        rootView.findViewById(R.id.demo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plays a fixed demo video, identified by its id, through YouTubeActivity.
                YouTubeActivity.playVideo(getHostActivity(),"RlCJ8_Fs_pI");
            }
        });

        rootView.findViewById(R.id.video_addon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the showcase in sample mode (extra value 1). Its result comes back on
                // request code 5459, and onActivityResult turns a RESULT_OK into premium website
                // creation.
                Intent newPackage = new Intent(getHostActivity(), VideoShowcaseActivity.class);
                newPackage.putExtra("sample_mode", 1);
                startActivityForResult(newPackage, 5459);
            }
        });

        rootView.findViewById(R.id.custom_domain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialogBuilder.showInfo(getHostActivity(), "Custom Domain Name", "After creating your website, click 'Link Now' under 'Customize your Website Name' and choose the domain name of your choice. \n\nYour domain name will be linked with the website within 1 day. ");
            }
        });


        rootView.findViewById(R.id.earn_with_weddie).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getHostActivity(), PartnerProgramActivity.class));
            }
        });

        rootView.findViewById(R.id.premium_videos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WeddieActivity.openPremiumVideos(getHostActivity());
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Builds the plans in display order. Each plan's index in this list is its pager position,
        // and both bindPlanView and the click handler use that index to find the plan. The prices
        // are display strings only and are never parsed.
        List<PricingPlan> plans = new ArrayList<>();

        PricingPlan freePlan = new PricingPlan();
        freePlan.plan = PlanConstants.PlanType.FREE;
        freePlan.orderPrice = "FREE";

        PricingPlan basicPlan = new PricingPlan();
        basicPlan.plan = PlanConstants.PlanType.BASIC;
        basicPlan.orderPrice = "₹ 49.00 (INR)";


        PricingPlan premiumPlan = new PricingPlan();
        premiumPlan.plan = PlanConstants.PlanType.PREMIUM;
        premiumPlan.orderPrice = "₹ 99.00 (INR)";


        plans.add(freePlan);
        plans.add(basicPlan);
        plans.add(premiumPlan);

        setupPricing(plans);

    }

    /**
     * Maps a card's position to a create screen. FREE and BASIC each have their own, and every
     * other plan type falls through to premium creation. All three share request code 1 so that
     * onActivityResult handles them in one place.
     */
    private void setupPricing(final List<PricingPlan>plans){

        PricingPagerAdapter adapter = new PricingPagerAdapter(plans, new OnPlanClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent selectedPackage=null;
                if(plans.get(position).plan==PlanConstants.PlanType.FREE){
                    selectedPackage=new Intent(getHostActivity(), CreateFreeWebsiteActivity.class);
                }
                else if(plans.get(position).plan==PlanConstants.PlanType.BASIC){
                    selectedPackage=new Intent(getHostActivity(),CreateBasicWebsiteActivity.class);
                }
                else{
                    selectedPackage=new Intent(getHostActivity(), CreatePremiumWebsiteActivity.class);
                }

                // selectedPackage is never null here, because the else branch covers every
                // remaining plan type.
                startActivityForResult(selectedPackage, 1);
            }
        });

        // The listener gets the adapter as its CardProvider and reaches cards through cardAt and
        // getBaseElevation. Both can return null or 0 before pages are built.
        CardScaleListener scaleListener = new CardScaleListener(viewPager, adapter);
        scaleListener.setScaleEnabled(true);

        viewPager.setAdapter(adapter);
        // The same listener acts as the page transformer. With false, pages are drawn in their
        // normal order rather than reversed.
        viewPager.setPageTransformer(false, scaleListener);
        // With three pages and a limit of 3 on each side, every card stays built once the pager
        // lays out. cardAt then returns a view for all positions while the pager is alive.
        viewPager.setOffscreenPageLimit(3);
        // Opens on index 1, the basic plan, which is the middle of the three cards.
        viewPager.setCurrentItem(1);

    }



    /**
     * Callback from a card's select button to the fragment. position is the card's index in the
     * plans list.
     */
    interface OnPlanClickListener {
        void onItemClick(View view, int position);
    }


    /**
     * Keeps one CardView slot per plan. A slot is filled when its page is instantiated and cleared
     * in destroyItem, so cardAt returns null for pages not currently built.
     */
    private class PricingPagerAdapter extends PagerAdapter implements CardScaleListener.CardProvider {
        List<PricingPlan> plans;
        private final OnPlanClickListener listener;
        /**
         * Always the same size as plans. Slots are set and cleared but never added or removed, so
         * index equals pager position.
         */
        private final List<CardView> cardViews;
        /**
         * Stays 0 until the first card is instantiated; instantiateItem reads it from that card.
         */
        private float cardElevation;

        /**
         * Called once per setupPricing call. The nulls let instantiateItem call set(position, ...)
         * without an IndexOutOfBoundsException, since set cannot grow an ArrayList.
         */
        PricingPagerAdapter(List<PricingPlan> plans, OnPlanClickListener listener) {
            this.plans = plans;
            this.listener = listener;
            cardViews = new ArrayList<>();
            for (int i = 0; i < plans.size(); i++) {
                cardViews.add(null); // we don't have any views yet, so initiate all with null
            }
        }

        /**
         * Returns null for a position whose page is not built. A position outside 0 to count minus
         * 1 throws.
         */
        @Override
        public CardView cardAt(int position) {
            return cardViews.get(position);
        }

        /**
         * Returns 0 until the first card has been instantiated.
         */
        @Override
        public float getBaseElevation() {
            return cardElevation;
        }

        @Override
        public int getCount() {
            return plans.size();
        }

        /**
         * The inflated page itself is returned as the key object. That is why isViewFromObject
         * compares by identity and destroyItem casts it back to View.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View item = LayoutInflater.from(container.getContext()).inflate(R.layout.row_pricing_item, container, false);
            // inflate was told not to attach the view, so it is added to the container here, as
            // PagerAdapter requires.
            container.addView(item);

            bindPlanView(item, position);

            CardView cardView = item.findViewById(R.id.card_view);

            // The base value is read from the first card only, while it is still 0. Every card
            // then gets eight times that value; for example, a base of 2 passes 16 to setMaxCardElevation.
            if (cardElevation == 0) {
                cardElevation = cardView.getCardElevation();
            }
            cardView.setMaxCardElevation(cardElevation * 8);
            // Stores the card under its position so cardAt can return it. destroyItem clears the
            // slot again.
            cardViews.set(position, cardView);

            return item;
        }

        @SuppressLint("SetTextI18n")
        private void bindPlanView(View item, final int position) {
            TitleView titleTextView=item.findViewById(R.id.title_view);
            LabelView planInfoTextView=item.findViewById(R.id.description);
            TitleView priceTextView=item.findViewById(R.id.price);
            LabelView badgeTextView=item.findViewById(R.id.badge);
            LabelView deliveryDate=item.findViewById(R.id.delivery_date);
            priceTextView.setVisibility(View.VISIBLE);

            if(plans.get(position).plan==PlanConstants.PlanType.FREE){

                titleTextView.setText(R.string.pricing_free);
                // The description string resource is parsed as HTML, so any markup in it renders
                // as styled text.
                planInfoTextView.setText(Html.fromHtml(getString(R.string.info_free)));
                priceTextView.setVisibility(View.GONE);
                deliveryDate.setText("Available Immediately");
                badgeTextView.setText("20 Guest Limit");

            }
            else if(plans.get(position).plan==PlanConstants.PlanType.BASIC){

                titleTextView.setText(R.string.pricing_basic);
                priceTextView.setText(plans.get(position).orderPrice);
                planInfoTextView.setText(Html.fromHtml(getString(R.string.info_basic)));
                deliveryDate.setText("Available Immediately");
                badgeTextView.setText("");
            }
            else if(plans.get(position).plan==PlanConstants.PlanType.PREMIUM){

                titleTextView.setText(R.string.pricing_premium);
                priceTextView.setText(plans.get(position).orderPrice);
                planInfoTextView.setText(Html.fromHtml(getString(R.string.info_premium)));
                deliveryDate.setText("Available Immediately");
                badgeTextView.setText("Most Popular");
            }


            // position is final, so the listener reports the index this page was built for, not
            // where the pager currently is.
            item.findViewById(R.id.select_option).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(view, position);
                }
            });
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view and nulling its slot keep cardViews matched to the pages currently
            // attached.
            container.removeView((View) object);
            cardViews.set(position, null);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The identity check works because instantiateItem returns the page view itself as its
            // key.
            return view == object;
        }

    }

    @Keep
    private static class PricingPlan {
        PlanConstants.PlanType plan;
        String orderPrice;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Adds the menu_faq entries after whatever the superclass adds.
        inflater.inflate(R.menu.menu_faq, menu);
    }

    /**
     * The Policies entry opens the policy screen; the FAQ entry opens the FAQ screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Any item whose id is not action_policy opens the FAQ screen. The item is still passed on
        // to super, and super's return value is used.
        startActivity(new Intent(getHostActivity(), item.getItemId() == R.id.action_policy ? PolicyActivity.class : FAQActivity.class));

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_UPGRADE equals RESULT_FIRST_USER, so it cannot collide with RESULT_OK (-1). It
        // marks an upgrade: Premium creation is relaunched with the order, the position (default
        // 0) and upgrade=true. It uses code 1 again, so upgrades can chain.
        if (requestCode == 1) {
            // An upgrade result with no data skips this branch and falls through to the RESULT_OK
            // test.
            if (resultCode == OrderActivity.RESULT_UPGRADE && data != null) {
                Intent newOrder = new Intent(getHostActivity(), CreatePremiumWebsiteActivity.class);
                // The order parcelable is forwarded as an OrderItem. If the extra is missing,
                // getParcelableExtra gives null and null is forwarded.
                newOrder.putExtra("order", (OrderItem) data.getParcelableExtra("order"));
                newOrder.putExtra("position", data.getIntExtra("position", 0));
                newOrder.putExtra("upgrade", true);
                startActivityForResult(newOrder, 1);
            } else if (resultCode == Activity.RESULT_OK) {
                // A success while nobody is signed in does nothing more: there is no refresh and
                // no tab switch.
                if (FirebaseAuth.getInstance().getCurrentUser() == null)
                    return;

                // The cast assumes the host is WeddieActivity; any other host type throws
                // ClassCastException.
                WeddieActivity act = ((WeddieActivity) getHostActivity());
                act.refreshUser();
                act.selectNavigationItem(R.id.navigation_orders);
            }
        }

        // Request 5459 comes from the video add-on card. Any result other than RESULT_OK,
        // including a cancel, is ignored.
        if(requestCode==5459){
            if(resultCode == Activity.RESULT_OK){
                // Premium creation runs under code 1, so its result goes through the branch above
                // just like a card selection.
                startActivityForResult(new Intent(getHostActivity(), CreatePremiumWebsiteActivity.class), 1);
            }
        }
    }
}
