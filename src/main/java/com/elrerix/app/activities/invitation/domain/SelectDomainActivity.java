package com.elrerix.app.activities.invitation.domain;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import com.elrerix.app.R;
import com.elrerix.app.models.OrderItem;
import com.elrerix.app.models.sub_model.GoDaddyDomainItem;
import com.elrerix.app.widgets.LabelView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.rengwuxian.materialedittext.MaterialEditText;

import base.ActivityContext;
import dialogs.AlertDialogBuilder;
import utils.FieldValidators;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SelectDomainActivity extends ActivityContext {

    OrderItem order;

    CircularProgressBar progressBar;
    MaterialEditText domainNameInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initActivity(savedInstanceState,this);
        setContentView(R.layout.layout_select_custom_domain);

        setupToolbar(R.id.app_toolbar, -1, true);
        setToolbarTitle("Select Domain Name");

        bindViews();
        loadData();
        setupListeners();
    }

    @Override
    public void bindViews() {
        super.bindViews();

        // The order is read here rather than in loadData because the suggestion and the details
        // text below depend on it. It is also attached to crash reports under the "Order ID" key.
        order = getIntent().getParcelableExtra("order");

        FirebaseCrashlytics.getInstance().setCustomKey("Order ID", order.orderId);

        progressBar = findViewById(R.id.progress_view);
        progressBar.setVisibility(View.GONE);

        domainNameInput = findViewById(R.id.domain_name);

        // Only spaces and dots are removed before lowercasing, so other characters stay in the
        // suggestion and may later fail isValidDomain. With a groom short name "E.F" and a bride
        // short name "Ab Cd", the suggestion is "ef-weds-abcd".
        String brideNameStripped = order.orderDataItem.brideShortName.replaceAll(" ", "").replaceAll("\\.", "").toLowerCase();
        String groomNameStripped = order.orderDataItem.groomShortName.replaceAll(" ", "").replaceAll("\\.", "").toLowerCase();

        domainNameInput.setText(groomNameStripped + "-weds-" + brideNameStripped);
        domainNameInput.requestFocus();

        LabelView domainDetailsTextView = findViewById(R.id.domain_details);
        // This text is built once from the suggested name at bind time, so later edits to the
        // input do not show up in it.
        domainDetailsTextView.setText(Html.fromHtml(getString(R.string.domain_faqs, "https://app.example/" + order.orderId, "www." + domainNameInput.getText() + ".com", "www." + domainNameInput.getText() + ".com")));

        LabelView googleDomainsDetailsTextView = findViewById(R.id.google_domains);
        googleDomainsDetailsTextView.setText(Html.fromHtml("<b>Note:</b> We've partnered with <b>Google Domains</b> to provide Domain Registration service for our users. To know more about Google Domains, goto <b>https://domains.google.com</b>"));
    }

    @Override
    public void setupListeners() {
        super.setupListeners();

        findViewById(R.id.domain_details_toggle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView toggleArrowView = findViewById(R.id.toggle_arrow);
                // The container's current visibility is the only state this toggle keeps, and the
                // arrow icon is set to match it on each tap.
                if(findViewById(R.id.domain_details_container).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.domain_details_container).setVisibility(View.GONE);
                    toggleArrowView.setImageResource(R.drawable.ic_arrow_down);
                } else {
                    findViewById(R.id.domain_details_container).setVisibility(View.VISIBLE);
                    toggleArrowView.setImageResource(R.drawable.ic_arrow_up);
                }
            }
        });

        findViewById(R.id.check_availability).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!FieldValidators.validate(getActivityContext(), domainNameInput)) {
                    return;
                }

                String domain = domainNameInput.getText().toString().replace("www.", "").replace(".com", "");
                if(!isValidDomain(domain)) {
                    AlertDialogBuilder.showError(getActivityContext(),"Enter a valid domain name without 'www' and '.com'. Special Characters, Spaces and dots are not allowed.");
                    return;
                }

                // Showing the bar blocks onBackPressed. Disabling the button stops a second task
                // from starting until the listener enables it again.
                progressBar.setVisibility(View.VISIBLE);
                findViewById(R.id.check_availability).setEnabled(false);

                CheckDomainTask checkDomainTask = new CheckDomainTask().setDomainName(domain + ".com").setListener(new AvailabilityListener() {
                    @Override
                    public void onAvailabilityChecked(final String availableDomain, Boolean isAvailable) {
                        // The bar and button are restored on every outcome, including a failed
                        // check.
                        progressBar.setVisibility(View.GONE);
                        findViewById(R.id.check_availability).setEnabled(true);

                        if(getActivityContext() == null) {
                            return;
                        }

                        // A null result means the request failed or its reply could not be used,
                        // not that the domain is taken.
                        if(isAvailable == null) {
                            AlertDialogBuilder.showError(getActivityContext(), "The availability of the domain could not be checked. Check your internet connection and try again.");
                        } else if(isAvailable) {
                            String message = "The Domain Name you wanted, " + availableDomain + " is available for purchase. Do you like to purchase this domain and link it with your website?";
                            dialog = AlertDialogBuilder.showCustom(getActivityContext(), "Congrats", message, "Yes, Link Website", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();

                                    Intent intent = new Intent();
                                    // This is the name given in the reply, which the task stored
                                    // in place of the requested one.
                                    intent.putExtra("domain", availableDomain);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }, "No, Don't Link", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                        } else {
                            AlertDialogBuilder.showError(getActivityContext(), "The domain you selected is not available. Please try a different domain name for your website.");
                        }
                    }
                });

                // execute runs doInBackground on a worker thread and delivers the result to the
                // listener on the main thread.
                checkDomainTask.execute();
            }
        });
    }

    // Domain label: 3 to 63 letters, digits or hyphens, not starting or ending with a hyphen
    public static boolean isValidDomain(String domain) {
        // matches requires the whole string to fit the pattern, so "ab" fails because the middle
        // part needs at least one character.
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9][a-zA-Z0-9-]{1,61}[a-zA-Z0-9]");
        Matcher matcher = pattern.matcher(domain);
        return matcher.matches();
    }

    @Override
    public void onBackPressed() {
        if(progressBar.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
        }
    }

    public interface AvailabilityListener {
        // isAvailable is null when the check itself failed
        void onAvailabilityChecked(String domainName, Boolean isAvailable);
    }

    // Checks the domain's availability with the GoDaddy API
    static class CheckDomainTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Holds the requested name before the request. After an available reply, it holds the name
         * from the reply, and onPostExecute passes whichever is current to the listener.
         */
        String domainName;
        AvailabilityListener listener;

        @Override
        protected Boolean doInBackground(Void... params) {
            // The base URL can be replaced through the domain.api system property. Otherwise the
            // default host is used, and the query asks about this one name with checkType=FAST.
            String url = System.getProperty("domain.api", "https://api.godaddy.com") + "/v1/domains/available?domain=" + domainName + "&checkType=FAST&forTransfer=false";
            try {
                OkHttpClient okHttpClient = new OkHttpClient();

                Request request = new Request.Builder()
                        .addHeader("Accept","application/json")
                        .addHeader("Authorization","sso-key YOUR_API_KEY:YOUR_API_SECRET")
                        .url(url).build();

                Response response = okHttpClient.newCall(request).execute();
                // A status outside the success range closes the response and returns null, which
                // the listener reports as a failed check.
                if (!response.isSuccessful()) {
                    response.close();
                    return null;
                }
                String responseObject = response.body().string();

                Gson gson = new Gson();
                GoDaddyDomainItem goDaddyDomainItem = gson.fromJson(responseObject, GoDaddyDomainItem.class);

                // Only an available reply overwrites domainName, so for a taken name the listener
                // receives the name that was requested.
                if(goDaddyDomainItem.available) {
                    this.domainName = goDaddyDomainItem.domain;
                }

                return goDaddyDomainItem.available;
            } catch (Exception ex) {
                // Network errors, parse errors and a missing body all end here and return null,
                // the same as a failed status.
                ex.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Boolean isAvailable) {
            super.onPostExecute(isAvailable);

            listener.onAvailabilityChecked(domainName, isAvailable);
        }

        /**
         * Both setters return the task so they can be chained before execute. Both must be called
         * first, because doInBackground and onPostExecute read these fields.
         */
        public CheckDomainTask setListener(AvailabilityListener listener) {
            this.listener = listener;
            return this;
        }

        public CheckDomainTask setDomainName(String domainName) {
            this.domainName = domainName;
            return this;
        }
    }
}
