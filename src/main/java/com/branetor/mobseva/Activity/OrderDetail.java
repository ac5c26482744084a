/*
 * Shows one order's details and lets the user cancel it, confirm it or pay for it. onCreate reads
 * the order id and number from the launching intent and sets up the toolbar and two lists. It then
 * sends two POST requests to the same order-detail endpoint: one fills the totals, address and
 * product list, and the other fills the prescription grid. The order's status code in that
 * response decides what the bottom button does: cancel, confirm a cash-on-delivery order, or start
 * payment through requestCfToken and startCashfreePayment. onActivityResult reports a SUCCESS or
 * FAILED payment to the server through completeOrder. The order fields that loadOrderDetails
 * stores on the activity are read later by the button handlers, so those handlers need that
 * response to have arrived.
 */
package com.branetor.mobseva.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dorlera.cashfreesdk.a_2;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import cz.msebera.android.httpclient.Header;

import app.adapter.OrderItemAdapter;
import app.adapter.PrescriptionAdapter;
import app.model.CartItem2;
import app.model.PathRecord;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launching intent must carry "Order_id" and "Order_no" string extras, because onCreate reads
 * both from getExtras() without a null check.
 */
public class OrderDetail extends AppCompatActivity {

    /**
     * All three dialog builders share these fields. Each show*Dialog call rebinds them to the
     * views of the dialog it has just created, so they always point at the most recently shown
     * dialog.
     */
    TextView okButton, cancelButton, dialogMessage, dialogTitle, medicineVerifyText;
    public Toolbar toolbar;
    private LayoutAnimationController layoutAnimation;
    private AppHelper utils;
    private ProgressBar progressBar;
    private ImageView prescriptionDropDown;
    private LinearLayout prescriptionTab, productTab;
    private TextView subTotalText, shippingText, grandTotalText, paymentTypeText, addressText, patientNameText,
            mobileText, couponText, orderDateText, orderNoText, cancelOrderButton, emptyText;
    private RecyclerView productRecycler, prescriptionRecycler;
    private List<CartItem2> productList;
    private List<PathRecord> prescriptionList;
    private OrderItemAdapter productAdapter;
    private PrescriptionAdapter prescriptionAdapter;
    private CardView shippingCard;
    private String orderId, orderNo;
    /**
     * loadOrderDetails fills these from the detail response. The button handlers, showCancelDialog
     * and onActivityResult read them later, so they stay null until that response has been parsed.
     * cfToken holds the token from the latest requestCfToken call.
     */
    private String oid, userId, invoiceId, subTotal, coupon, couponCharge, shippingCharge, grandTotal, fromWallet, paymentType, addressId, buildingName, streetName, pincode, patientName, mobileNumber, repeatOrder, status, createdDate, cfToken;
    /**
     * These hold the raw arrays from the two responses and are kept after their items have been
     * copied into productList and prescriptionList.
     */
    private JSONArray products, prescriptions;


    /**
     * onActivityResult sets these from the result extras. They are fields, so they keep their
     * values from one result to the next.
     */
    String referenceId, txStatus;

   /**
    * This field is static, so every instance of this activity shares it. It holds the product_type
    * of whichever order was parsed most recently.
    */
   public static String productType;
    /**
     * Asks the server for a transaction token for the given invoice and amount, then passes the
     * token to startCashfreePayment. The PAY NOW button supplies the loaded invoiceId and
     * grandTotal. If data or cftoken is missing from the response, a JSONException is thrown and
     * the failed_try_again alert shows instead of the payment.
     */
    private void requestCfToken(final String invoiceId, final String amount) {
          progressBar.setVisibility(View.VISIBLE);
          AsyncHttpClient client = new AsyncHttpClient();
          // The query values are appended straight onto the endpoint string taken from resources,
          // and the request is then sent as a POST with the API-TOKEN header.
          String url = ApiConfig.baseUrl + getString(R.string.create_transaction_token) + "invoice_id=" + invoiceId + "&amount=" + amount;
          client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
          client.post(url, new AsyncHttpResponseHandler() {
              @Override
              public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                  if (getApplicationContext() != null) {
                      Log.d("Response", new String(response));
                      String res = new String(response);
                      try {
                          JSONObject jsonObject = new JSONObject(res);
                          String responseStatus = jsonObject.getString("status");
                          JSONObject data = jsonObject.getJSONObject("data");
                          String status = data.getString("status");
                          String message = data.getString("message");
                          cfToken = data.getString("cftoken");

                          // The invoice id, not the oid, goes on as the payment's order id. The
                          // progress bar is hidden only after the payment call returns.
                          startCashfreePayment(amount, cfToken,invoiceId);
                          progressBar.setVisibility(View.GONE);
                      } catch (JSONException e) {
                          e.printStackTrace();
                          progressBar.setVisibility(View.GONE);

                          utils.showAlertDialog(getResources().getString(R.string.failed_try_again));
                      }
                  }

              }

              @Override
              public void onFailure(int statusCode, Header[] headers,
                                    byte[] errorResponse, Throwable e) {
                  progressBar.setVisibility(View.GONE);
                  // A network or HTTP failure shows the generic alert and no payment starts.
                  utils.showAlertDialog(getResources().getString(R.string.something_went_wrong));

              }
          });
      }

      /**
       * Reports a payment outcome to the server. onActivityResult passes the literal "SUCCESS" or
       * "FAILED" as status and the payment's referenceId as transactionId.
       */
      private void completeOrder(final String orderId,final String invoiceId,final String status,final String transactionId,final String userId) {
          progressBar.setVisibility(View.VISIBLE);
          AsyncHttpClient client = new AsyncHttpClient();
          String url = ApiConfig.baseUrl + getString(R.string.complete_order) + "order_id=" + orderId +"&invoice_id="+invoiceId+"&status="+status+"&transaction_id="+transactionId+"&user_id="+userId;;
          client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
          client.post(url, new AsyncHttpResponseHandler() {
              @Override
              public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                  if (getApplicationContext() != null) {
                      Log.d("Response", new String(response));
                      String res = new String(response);
                      try {
                          JSONObject jsonObject = new JSONObject(res);
                          String responseStatus = jsonObject.getString("status");

                          // The confirmation dialog needs both the server code "100" and a SUCCESS
                          // payment. A FAILED payment still shows failed_try_again, even when the
                          // server answers "100". Result code 3 makes the dialog's OK button open
                          // MainActivity.
                          if(responseStatus.equals("100") && status.equalsIgnoreCase("SUCCESS")){
                              showResultDialog("After verifying , your order confirm sucessfully ", 3);
                          }
                          else {
                              utils.showAlertDialog(getResources().getString(R.string.failed_try_again));
                          }
                          progressBar.setVisibility(View.GONE);
                      } catch (JSONException e) {
                          e.printStackTrace();
                          progressBar.setVisibility(View.GONE);
                          utils.showAlertDialog(getResources().getString(R.string.something_went_wrong));
                      }
                  }

              }

              @Override
              public void onFailure(int statusCode, Header[] headers,
                                    byte[] errorResponse, Throwable e) {
                  progressBar.setVisibility(View.GONE);
                  utils.showAlertDialog(getResources().getString(R.string.something_went_wrong));

              }
          });
      }


    /**
     * Fetches one order and fills the summary views, the action button and the product list.
     * productList is cleared first so that a repeated call does not add the items a second time.
     */
    private void loadOrderDetails(final String orderId) {
        productList.clear();
        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        // loadPrescriptions uses the same endpoint. Each of the two requests reads a different
        // part of the same response.
        String url = ApiConfig.baseUrl + getString(R.string.getsingleorderdetailbyorderid) + "order_id=" + orderId;
        Log.e("Url------>",url);
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (getApplicationContext() != null) {
                    Log.d("Response", new String(response));
                    String res = new String(response);
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        String responseStatus = jsonObject.getString("status");
                        JSONObject data = jsonObject.getJSONObject("data");
                         // getString throws JSONException when a key is missing. That skips every
                         // view update below and shows failed_try_again. The fields parsed before
                         // the missing key keep their new values.
                         oid = data.getString("oid");
                         userId = data.getString("user_id");
                         invoiceId = data.getString("invoice_id");
                         subTotal = data.getString("sub_total");
                         coupon = data.getString("coupan");
                        couponCharge = data.getString("coupan_charge");
                         shippingCharge = data.getString("shipping_charge");
                         grandTotal = data.getString("grand_total");
                         fromWallet = data.getString("from_wallet");
                         paymentType = data.getString("payment_type");
                         addressId = data.getString("address_id");
                         buildingName = data.getString("building_name");
                         streetName = data.getString("street_name");
                         pincode = data.getString("pincode");
                         patientName = data.getString("patient_name");
                         mobileNumber = data.getString("mobile_number");
                         productType = data.getString("product_type");
                         repeatOrder = data.getString("repeat_order");
                         status = data.getString("status");
                         createdDate = data.getString("created_date");


                         // The heading shows the invoice id, while the toolbar title shows the
                         // Order_no extra.
                         orderNoText.setText("Order No  : " + invoiceId);
                        // An empty coupon string hides the coupon line. Otherwise couponCharge is
                        // parsed and rounded the same way as the totals below.
                        if(coupon.equalsIgnoreCase("")){
                            couponText.setVisibility(View.GONE);
                        }
                        else {
                            couponText.setVisibility(View.VISIBLE);
                            couponText.setText("Coupon Applied : Rs "+((float) Math.round(Float.parseFloat(couponCharge))));
                        }
                        // Totals are rounded to whole rupees but kept as float. For example, a
                        // sub_total of "123.6" becomes Math.round(123.6f) = 124, is cast to
                        // 124.0f, and displays as "Sub Total  : Rs 124.0".
                        subTotalText.setText("Sub Total  : Rs " + ((float) Math.round(Float.parseFloat(subTotal))));
                        // The shipping charge is shown as the raw string, with no rounding.
                        shippingText.setText("Shipping Charge  :  Rs " + shippingCharge);
                        grandTotalText.setText("Grand Total  : Rs " + ((float) Math.round(Float.parseFloat(grandTotal))));
                        paymentTypeText.setText("Payment Type  : " + paymentType);
                        patientNameText.setText("Patient Name  : " + patientName);
                        mobileText.setText("Mobile Phone  : " + mobileNumber);
                        orderDateText.setText("Order Date  : " + createdDate);
                        // The address is three response fields joined by single spaces. An empty
                        // field leaves a double space.
                        addressText.setText("Address  : " + buildingName + " " + streetName + " " + pincode);
                        // Only these statuses show the action button
                        if ((status.equals("0")) || (status.equals("1")) || (status.equals("2"))
                                || (status.equals("7")) || (status.equals("8"))) {
                            // For statuses 0, 1, 2 and 7 the button starts as a cancel button with
                            // the layout's own text. For status 8, the branch below replaces the
                            // text and the listener.
                            cancelOrderButton.setVisibility(View.VISIBLE);
                           cancelOrderButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showCancelDialog();
                                }
                            });
                           // Status 8 turns the button into a step forward. A cash-on-delivery
                           // order is confirmed through confirmOrder, and any other payment type
                           // pays grandTotal through requestCfToken. paymentType must equal "Cash
                           // On Delivery" exactly, including case.
                           if(status.equals("8")){
                               // The oid is copied into a final local here because the anonymous
                               // click listener below captures it.
                               final String order_id = oid;
                               if(paymentType.equals("Cash On Delivery")) {
                                   cancelOrderButton.setVisibility(View.VISIBLE);
                                   cancelOrderButton.setText("CONFIRM ORDER");
                                   cancelOrderButton.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           if (AppHelper.isNetworkConnected(OrderDetail.this)) {
                                               confirmOrder(order_id);
                                           } else {
                                               utils.showAlertDialog(getResources().getString(R.string.internet_connection));
                                           }
                                       }
                                   });
                               }
                               else {
                                   cancelOrderButton.setVisibility(View.VISIBLE);
                                   cancelOrderButton.setText("PAY NOW");
                                   cancelOrderButton.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           if (AppHelper.isNetworkConnected(OrderDetail.this)) {
                                               // invoiceId and grandTotal are the activity fields,
                                               // read when the button is tapped rather than when
                                               // the listener is created.
                                               requestCfToken(invoiceId,grandTotal);
                                           } else {
                                               utils.showAlertDialog(getResources().getString(R.string.internet_connection));
                                           }
                                       }
                                   });

                               }
                           }
                           else {
                               // A status 7 order whose sub_total and grand_total are both the
                               // exact string "0" hides the three totals and shows the
                               // medicine-verify text. The check compares strings, so "0.00" does
                               // not match. The cancel button set up above stays visible.
                               if(status.equals("7") && subTotal.equalsIgnoreCase("0") && grandTotal.equalsIgnoreCase("0")){
                                   subTotalText.setVisibility(View.GONE);
                                   shippingText.setVisibility(View.GONE);
                                   grandTotalText.setVisibility(View.GONE);
                                   medicineVerifyText.setVisibility(View.VISIBLE);
                               }
                               else {
                                   // Statuses 0 to 2, and status 7 orders with non-zero totals,
                                   // keep the cancel button. This sets the same listener again.
                                   cancelOrderButton.setVisibility(View.VISIBLE);
                                   cancelOrderButton.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           showCancelDialog();
                                       }
                                   });
                               }
                           }

                        } else {
                            // Any status other than 0, 1, 2, 7 or 8 gets no button at all.
                            cancelOrderButton.setVisibility(View.GONE);
                        }

                       products = data.optJSONArray("products");
                        for (int j = 0; j < products.length(); j++) {
                            // The product tab and shipping card become visible only once at least
                            // one product exists. The local productType inside this loop shadows
                            // the static field.
                            productTab.setVisibility(View.VISIBLE);
                            shippingCard.setVisibility(View.VISIBLE);
                            JSONObject productObject = products.optJSONObject(j);
                            String productId = productObject.getString("prdct_id");
                            String variantId = productObject.getString("var_id");
                            String productType = productObject.getString("product_type");
                            String productName = productObject.getString("product_title");
                            String brandName = productObject.getString("brand");
                            String basePrice = productObject.getString("base_price");
                            String offerPrice = productObject.getString("offer_price");
                            String discount = productObject.getString("discount");
                            String productImage = productObject.getString("images");
                            String quantity = productObject.getString("qty");


                            // qty is passed twice, in the fifth and the last constructor
                            // positions.
                            productList.add(new CartItem2(productId, variantId, productName, productImage,
                                    quantity, brandName, offerPrice, basePrice, discount, quantity));
                        }

                        // With no products, the empty text shows and the product tab hides, but
                        // the shipping card is still made visible.
                        if (productList.size() == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                            productTab.setVisibility(View.GONE);
                            shippingCard.setVisibility(View.VISIBLE);
                        } else {
                            emptyText.setVisibility(View.GONE);
                            // A new adapter is built on every successful load and wraps the
                            // productList field directly.
                            productAdapter = new OrderItemAdapter(OrderDetail.this, productList);
                            productRecycler.setAdapter(productAdapter);
                        }
                        progressBar.setVisibility(View.GONE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        utils.showAlertDialog(getResources().getString(R.string.failed_try_again));

                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] response, Throwable e) {
                // A failed request only hides the progress bar. No message is shown, and the views
                // keep their layout defaults.
                progressBar.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Asks the server to cancel the order identified by oid, userId and invoiceId. Only the
     * confirm button in showCancelDialog calls this.
     */
    private void cancelOrder(final String orderId, final String userId, final String invoiceId) {
        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + getString(R.string.cancel_order) + "order_id=" + orderId + "&user_id=" + userId+"&invoice_id="+invoiceId;
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (getApplicationContext() != null) {
                    Log.d("Response", new String(response));
                    String res = new String(response);
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        String responseStatus = jsonObject.getString("status");

                        // The code "100" is compared ignoring case. It opens the message dialog,
                        // whose OK button goes to MainActivity. Any other code shows the
                        // add_failed toast.
                        if (responseStatus.equalsIgnoreCase("100")) {
                            showMessageDialog("Your Order"+" Cancel Successfully !");

                        } else {
                            Toast.makeText(OrderDetail.this, R.string.add_failed, Toast.LENGTH_SHORT).show();
                        }
                        progressBar.setVisibility(View.GONE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        utils.showAlertDialog(getResources().getString(R.string.failed_try_again));
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] errorResponse, Throwable e) {
                progressBar.setVisibility(View.GONE);
                utils.showAlertDialog(getResources().getString(R.string.something_went_wrong));

            }
        });
    }

    /**
     * Requests the same order-detail endpoint as loadOrderDetails but reads only data.prescription
     * into the grid. The two requests run at the same time and share progressBar and emptyText, so
     * whichever finishes first hides the bar while the other may still be loading.
     */
    private void loadPrescriptions(String orderId) {
        prescriptionList.clear();
        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + getString(R.string.getsingleorderdetailbyorderid) + "order_id=" + orderId;
        Log.e("Url------>",url);
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (getApplicationContext() != null) {
                    Log.d("Response", new String(response));
                    String res = new String(response);
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        String responseStatus = jsonObject.getString("status");
                        JSONObject data = jsonObject.getJSONObject("data");
                        prescriptions = data.optJSONArray("prescription");
                        for (int j = 0; j < prescriptions.length(); j++) {
                            // The prescription tab is shown from inside the loop. An empty array
                            // leaves it as the layout set it until the size check below hides it.
                            prescriptionTab.setVisibility(View.VISIBLE);
                            JSONObject prescriptionObject = prescriptions.optJSONObject(j);
                            String id = prescriptionObject.getString("prescription_id");
                            String prescription = prescriptionObject.getString("prescription");

                            prescriptionList.add(new PathRecord(id, prescription));
                        }

                        if (prescriptionList.size() == 0) {
                            prescriptionTab.setVisibility(View.GONE);
                        } else {
                            // Finding prescriptions also hides the empty text, even if
                            // loadOrderDetails found no products and showed it.
                            emptyText.setVisibility(View.GONE);
                            prescriptionAdapter = new PrescriptionAdapter(OrderDetail.this, prescriptionList);
                            prescriptionRecycler.setAdapter(prescriptionAdapter);
                            // The fall-down layout animation loaded in onCreate plays as the grid
                            // lays out its first items.
                            prescriptionRecycler.setLayoutAnimation(layoutAnimation);
                        }
                        progressBar.setVisibility(View.GONE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse error here only hides the bar. Unlike the detail request, it
                        // shows no alert.
                        progressBar.setVisibility(View.GONE);

                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] response, Throwable e) {
                progressBar.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Confirms a status 8 cash-on-delivery order by its oid. Unlike the other requests, it neither
     * shows nor hides the progress bar.
     */
    private void confirmOrder(String orderId) {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + getString(R.string.updateorder) + "order_id=" + orderId;
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (getApplicationContext() != null) {
                    Log.d("Response", new String(response));
                    String res = new String(response);
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        String responseStatus = jsonObject.getString("status");

                        if (responseStatus.equalsIgnoreCase("100")) {
                            // Result code 3 means the dialog's OK button opens MainActivity.
                            showResultDialog("After verifying , your order confirm sucessfully ",3);
                        } else {
                            Toast.makeText(OrderDetail.this, R.string.add_failed, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        utils.showAlertDialog(getResources().getString(R.string.failed_try_again));

                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] errorResponse, Throwable e) {
                utils.showAlertDialog(getResources().getString(R.string.something_went_wrong));

            }
        });
    }

    /**
     * Builds a full-screen translucent dialog from dialog_discount. The back key can close it, but
     * a touch outside cannot. OK starts MainActivity, and no listener is set on the cancel view
     * here.
     */
    public void showMessageDialog(String msg) {
        final Dialog dialog = new Dialog(OrderDetail.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_discount);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialogTitle = dialog.findViewById(R.id.dialogTitle);
        dialogMessage = dialog.findViewById(R.id.txtDialogMessage);
        cancelButton = dialog.findViewById(R.id.txtCancel);
        okButton = dialog.findViewById(R.id.txtOk1);
        // The title view shows the reorder icon as its background instead of text.
        dialogTitle.setBackgroundResource(R.drawable.reorder_icon);
        dialogMessage.setText(msg);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(mainIntent);
            }
        });
        dialog.show();
    }

    /**
     * resultCode decides where OK goes: 0 only dismisses the dialog, 3 opens MainActivity, and any
     * other value opens Cart. The dialog is dismissed in every case.
     */
    public void showResultDialog(String msg, final int resultCode) {
        final Dialog dialog = new Dialog(OrderDetail.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_discount);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialogTitle = dialog.findViewById(R.id.dialogTitle);
        dialogMessage = dialog.findViewById(R.id.txtDialogMessage);
        cancelButton = dialog.findViewById(R.id.txtCancel);
        okButton = dialog.findViewById(R.id.txtOk1);
        dialogTitle.setBackgroundResource(R.drawable.reorder_icon);
        dialogMessage.setText(msg);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mainIntent = null;
                // Both callers in this activity pass 3, so the Cart branch is reached only if
                // another value is passed in.
                if (resultCode != 0) {
                    if (resultCode == 3) {
                        mainIntent = new Intent(OrderDetail.this, MainActivity.class);
                    } else {
                        mainIntent = new Intent(OrderDetail.this, Cart.class);
                    }
                    startActivity(mainIntent);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Reads the customer's name, phone and email from the login preferences, using an empty string
     * for any that are missing. These go into a params map with the app id, the order id and the
     * amount. The map, the token, the stage string and two colour strings are then passed to
     * a_2.a().a. requestCfToken supplies the invoice id as orderId.
     */
    public void startCashfreePayment(String amount, String cfToken,String orderId) {
        String stage = "TEST";

        String customerName, customerPhone, customerEmail;
        customerName = utils.loginPrefs.getString(utils.userNameKey, "");
        customerPhone = utils.loginPrefs.getString(utils.userPhoneKey, "");
        customerEmail = utils.loginPrefs.getString(utils.userEmailKey, "");

        String appId = "YOUR_CASHFREE_APP_ID";

        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("orderId", orderId);
        params.put("orderAmount", amount);
        params.put("customerName", customerName);
        params.put("customerPhone", customerPhone);
        params.put("customerEmail", customerEmail);


        // Logs every parameter, including the customer's phone and email, under the CFSKDSample
        // tag.
        for (Map.Entry entry : params.entrySet())
            Log.d("CFSKDSample", entry.getKey() + " " + entry.getValue());

        a_2.a().a(this, params, cfToken, stage, "#0984e2", "#ffffff");
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that its inflation interceptors apply to every
        // view this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Asks the user to confirm before cancelling. Cancel only dismisses the dialog. The dialog can
     * be shown only after loadOrderDetails has set the button's listener, so oid, userId and
     * invoiceId are filled by then.
     */
    public void showCancelDialog() {
        final Dialog dialog = new Dialog(OrderDetail.this,
                android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_confirm);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialogTitle = dialog.findViewById(R.id.dialogTitle);
        dialogMessage = dialog.findViewById(R.id.txtDialogMessage);
        cancelButton = dialog.findViewById(R.id.txtCancel);
        okButton = dialog.findViewById(R.id.txtOk1);

        dialogTitle.setText(" CANCEL ORDER ");
        dialogMessage.setText("Are you sure want to cancel" + " order" + " ?");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancelOrder is started before the dismiss call. Its result then shows in a new
                // dialog or a toast.
                cancelOrder(oid, userId,invoiceId);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // Handles the result returned by the payment screen
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("Request Code", "ReqCode : " + com.dorlera.cashfreesdk.a_2.c);
        Log.e("Request Code", "ReqCode : " + com.dorlera.cashfreesdk.a_2.c);
        Log.e("API Response", "API Response : " + data);
        // Nothing happens when no result data comes back. For each extra whose value is a non-null
        // string, referenceId and txStatus are read again from the same two keys, so they are set
        // once at least one extra is a string.
        if (data != null) {
            Bundle bundle = data.getExtras();
            if(bundle!=null){
                for( String key: bundle.keySet()){
                    if(bundle.getString(key)!=null) {
                        referenceId=  bundle.getString("referenceId");
                        txStatus = bundle.getString("txStatus");
                        Log.d("KEY----", key + " : " + bundle.getString(key));
                    }
                }
            }
            // Only SUCCESS or FAILED, in any case, reaches completeOrder. Any other txStatus value
            // is ignored without a message.
            if ("SUCCESS".equalsIgnoreCase(txStatus)) {
                Toast.makeText(this, "Payment Successful: ", Toast.LENGTH_SHORT).show();
                // orderId is the Order_id extra from the launching intent. invoiceId and userId
                // come from the loaded order.
                completeOrder(orderId,invoiceId,"SUCCESS",referenceId,userId);

            } else if ("FAILED".equalsIgnoreCase(txStatus)) {
                Toast.makeText(this, "Payment Failed: ", Toast.LENGTH_SHORT).show();
                completeOrder(orderId,invoiceId,"FAILED",referenceId,userId);

            }
        }
    }
    /**
     * Binds the views, reads the two intent extras and starts both loads when a network is
     * available. Without a network, only a toast shows and the lists stay empty. The recycler
     * layout managers are set here, before any response arrives, because the callbacks only attach
     * adapters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        // utils must exist before either request starts, because every error callback shows its
        // alerts through it.
        utils = new AppHelper(OrderDetail.this);
        ArrayList<String> bundleSet = new ArrayList<>();
        productList = new ArrayList<>();
        prescriptionList = new ArrayList<>();
        layoutAnimation = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);

        progressBar = findViewById(R.id.progressbar_user_rm_fragment);
        emptyText = findViewById(R.id.textView_user_rm_fragment);
        TextView homeButton = findViewById(R.id.button_portrait_home_fragment);

        ImageView productDropDown = findViewById(R.id.drop_down_product);
        prescriptionDropDown = findViewById(R.id.drop_down_prescription);

        orderNoText = findViewById(R.id.textView_OrderNo);
        cancelOrderButton = findViewById(R.id.button_cancel_order);
        subTotalText = findViewById(R.id.textView_subtotal);
        shippingText = findViewById(R.id.textView_shippingcharge);
        grandTotalText = findViewById(R.id.textView_grandtotal);
        paymentTypeText = findViewById(R.id.textView_paymenttype);
        addressText = findViewById(R.id.textView_address);
        patientNameText = findViewById(R.id.textView_patientname);
        mobileText = findViewById(R.id.textView_mobileno);
        couponText = findViewById(R.id.textView_couponapplied);
        orderDateText = findViewById(R.id.textView_OrderDate);
        shippingCard = findViewById(R.id.card_shipping);
        medicineVerifyText = findViewById(R.id.textView_medicine_verify);

        productTab = findViewById(R.id.product_tab);
        prescriptionTab = findViewById(R.id.prescription_tab);
        toolbar = findViewById(R.id.toolbar_privacy_policy);

        productRecycler = findViewById(R.id.recyclerView_portrait_home_fragment);
        prescriptionRecycler = findViewById(R.id.recyclerView_portrait_home_fragment_prescription);
        Intent intent = getIntent();
        orderId = intent.getExtras().getString("Order_id");
        orderNo = intent.getExtras().getString("Order_no");
            toolbar.setTitle(orderNo);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            productRecycler.setHasFixedSize(true);
            LinearLayoutManager productLayoutManager = new LinearLayoutManager(OrderDetail.this);
            productRecycler.setLayoutManager(productLayoutManager);

            prescriptionRecycler.setHasFixedSize(true);
            // The grid shows two prescriptions per row.
            GridLayoutManager prescriptionLayoutManager = new GridLayoutManager(OrderDetail.this, 2);
            prescriptionRecycler.setLayoutManager(prescriptionLayoutManager);

            // Both loads start together, and neither waits for the other.
            if (AppHelper.isNetworkConnected(OrderDetail.this)) {
                loadOrderDetails(orderId);
                loadPrescriptions(orderId);
            } else {
                Toast.makeText(OrderDetail.this, getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
            }

            // Tapping the arrow switches the prescription list between visible and gone. The tab
            // around it stays as the load left it.
            prescriptionDropDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (prescriptionRecycler.getVisibility() == View.GONE) {
                        prescriptionRecycler.setVisibility(View.VISIBLE);
                    } else {
                        prescriptionRecycler.setVisibility(View.GONE);
                    }
                }
            });

        }

    /**
     * The toolbar's up arrow behaves like the back key, and returning true reports the event as
     * handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
