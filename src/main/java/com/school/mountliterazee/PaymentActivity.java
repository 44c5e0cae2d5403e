/*
 * Runs one online fee payment. onCreate reads the amount, order id, plan and contact details from
 * the launching Intent, then startPayment opens the Razorpay checkout with them. Razorpay reports
 * back through onPaymentSuccess or onPaymentError. On success, the online_pay task posts a SOAP
 * completion message for the order and payment id on a background thread, then pull-parses the
 * reply on the UI thread. The activity closes only when the reply's returnMessage is "Success".
 * The static pay and transaction fields are shared with online_pay and hold the values from the
 * most recent launch.
 */
package com.school.mountliterazee;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.io.IOException;
import java.io.StringReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class PaymentActivity extends Activity implements PaymentResultListener
{
  /**
   * Static, so any later launch overwrites these, and online_pay reads transaction from here
   * rather than from the instance.
   */
  public static String pay = "";
  public static String transaction = "";
  double amount;
  Bundle extras;
  Dialog dialog;
  String xmlres = "";
  String test = "";
  String responseString = "";
  String transactionId = "";
  String returnCode = "";
  String returnMessage = "";
  String extTransactionId = "";
  String payReqID = "";
  String Status = "";
  String bankTransId = "";
  String user = "";
  String mobile = "";
  String email = "";
  String plan = "";

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.blacnk);
    this.extras = getIntent().getExtras();
    try {
      pay = this.extras.getString("pay");
      transaction = this.extras.getString("transaction");
      this.plan = this.extras.getString("plan");
      this.user = this.extras.getString("user");
      this.mobile = this.extras.getString("mobile");
      this.email = this.extras.getString("email");
      // The checkout amount is in hundredths of the rupee value, so pay "250.50" becomes 25050.0.
      // If parsing fails, amount stays 0.0 and the checkout still opens.
      this.amount = (Double.parseDouble(pay) * 100.0D);
    } catch (Exception e) {
      e.printStackTrace();
    }
    startPayment();
  }

  public void startPayment()
  {
    try
    {
      // The base options fix the checkout image and the INR currency. Description, amount, name,
      // prefill and notes are added on top.
      JSONObject options =
        new JSONObject("{image: '" + "https://rzp-mobile.s3.amazonaws.com/images/rzp.png" + "',currency: '" + "INR" + "'}");
      options.put("description", String.valueOf(this.plan));

      options.put("amount", this.amount);
      options.put("name", "" + getResources().getString(R.string.app_name));

      JSONObject preFill = new JSONObject();
      preFill.put("email", String.valueOf(this.email));
      preFill.put("contact", String.valueOf(this.mobile));

      options.put("prefill", preFill);

      JSONObject notes = new JSONObject();
      // The generated transaction id travels as the order_id note and is later reported back to
      // the server as payReqID.
      notes.put("order_id", String.valueOf(transaction));
      notes.put("username", String.valueOf(this.user));
      options.put("notes", notes);
      new Checkout().open(this, options);
    }
    catch (Exception e)
    {
      Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
      e.printStackTrace();
    }
  }

  public void onPaymentSuccess(String razorpayPaymentID)
  {
    try
    {
      // Status is read in online_pay as a boolean, so "true" here becomes <Status>true</Status> in
      // the request.
      this.Status = "true";
      // The progress dialog stays up until onPostExecute dismisses it.
      this.dialog = ProgressDialog.show(this, "", "Loading...");
      new online_pay(razorpayPaymentID).execute();
    }
    catch (Exception e)
    {
      Log.e("com.merchant", e.getMessage(), e);
    }
  }

  public void onPaymentError(int errorCode, String errorDescription)
  {
    try
    {
      Toast.makeText(this, "Payment failed", Toast.LENGTH_LONG).show();
      // On failure, the activity closes straight away and nothing is sent to the server.
      finish();
    } catch (Exception e) {
      Log.e("com.merchant", e.getMessage(), e);
    }
  }

  public String XMLtoJSON(String responseString)
  {
	  return null;
  }

  public class online_pay extends
  AsyncTask<Void, Object, Void>
{
/**
 * pay_id holds the payment id from Razorpay and is sent as bankTransId.
 */
String pay_id = "";

online_pay(String id) {
  this.pay_id = id;
}

@Override
protected Void doInBackground(Void... arg0) {
  try {
      DefaultHttpClient httpClient = new DefaultHttpClient();
  
      final HttpParams httpParameters;
      httpParameters = httpClient.getParams();
      // The connection timeout is 10 s, the socket read timeout is 15 s, and Expect: 100-continue
      // is turned on for the POST.
      HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
      HttpConnectionParams.setSoTimeout(httpParameters, 15000);
      HttpProtocolParams.setUseExpectContinue(httpClient.getParams(), true);
      // The endpoint comes from the school.payment.url system property and falls back to the
      // built-in address when that property is unset.
      HttpPost httppost = new HttpPost(System.getProperty("school.payment.url", "https://admin.payments.example/api/extservice.asmx"));
      httppost.setHeader("soapaction", "h8SSRMSExtService/OnlinePayComplete");
      httppost.setHeader("Content-Type", "text/xml; charset=utf-8");
  
      // If the request throws, this text stays as the response. It carries no returnMessage, so
      // the activity will not close.
      responseString = "Nothingggg";
      // TextUtils.htmlEncode escapes characters such as < and & in the ids so they cannot break
      // the XML envelope.
      String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><OnlinePayComplete xmlns=\"h8SSRMSExtService\"><Request><requestDate>2015-02-24T06:38:00</requestDate><extTransactionId>-99999</extTransactionId><systemId>YOUR_SYSTEM_ID</systemId><password>YOUR_PASSWORD</password> </Request><payReqID>" + TextUtils.htmlEncode(String.valueOf(PaymentActivity.transaction)) + "</payReqID>+<Status>" + Boolean.parseBoolean(PaymentActivity.this.Status) + "</Status>+<bankTransId>" + TextUtils.htmlEncode(String.valueOf(this.pay_id)) + " </bankTransId>+<Remark>test </Remark>+</OnlinePayComplete></soap:Body></soap:Envelope>";
      
      try {
          httppost.setEntity(new StringEntity(xml));
          // The body is returned whatever the HTTP status, and the bytes are decoded with the
          // platform default charset.
          ResponseHandler<String> responseHandler = new ResponseHandler<String>() {
              @Override
              public String handleResponse(HttpResponse response)
                      throws ClientProtocolException, IOException {
                  HttpEntity entity = response.getEntity();
                  StringBuffer out = new StringBuffer();
                  byte[] b = EntityUtils.toByteArray(entity);
                  out.append(new String(b, 0, b.length));
                  return out.toString();
              }
          };
          responseString = httpClient.execute(httppost, responseHandler);
      } catch (Exception e) {
          e.printStackTrace();
      }
  
      Log.d("result string", "msg" + responseString);
      xmlres = PaymentActivity.this.XMLtoJSON(responseString);
      Log.d("json string", "msg" + xmlres);
  } catch (Exception e) {
      e.printStackTrace();
  
  }

  return null;
}

@Override
protected void onPostExecute(Void result) {
  super.onPostExecute(result);
  try {
      // Runs on the UI thread, so the dialog is dismissed before the reply is parsed.
      dialog.dismiss();
      XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
      factory.setNamespaceAware(true);
      XmlPullParser xpp = factory.newPullParser();
  
      xpp.setInput(new StringReader(responseString));
      int eventType = xpp.getEventType();
      while (eventType != XmlPullParser.END_DOCUMENT) {
          if (eventType == XmlPullParser.START_DOCUMENT) {
              System.out.println("Start document");
          } else if (eventType == XmlPullParser.START_TAG) {
              System.out.println("Start tag " + xpp.getName());
              // test remembers the most recent start tag. Each text event is assigned to the field
              // named after that tag.
              test = xpp.getName();
          } else if (eventType == XmlPullParser.END_TAG) {
              System.out.println("End tag " + xpp.getName());
          } else if (eventType == XmlPullParser.TEXT) {
              // The StringReader already holds the full reply, so overwriting responseString does
              // not change what is parsed.
              responseString = xpp.getText();
              if (test.equalsIgnoreCase("transactionId")) {
                  transactionId = xpp.getText();
              }
              if (test.equalsIgnoreCase("returnCode")) {
                  returnCode = xpp.getText();
              }
              if (test.equalsIgnoreCase("returnMessage")) {
                  returnMessage = xpp.getText();
              }
              if (test.equalsIgnoreCase("extTransactionId")) {
                  extTransactionId = xpp.getText();
              }
              System.out.println("Text " + xpp.getText());
          }
          eventType = xpp.next();
      }
      System.out.println("End document");
      
      try {
          // The match is exact and case-sensitive. Any other message leaves the activity open with
          // no toast.
          if (returnMessage.equals("Success")) {
          
          Log.d("transactionId", "msg" + transactionId);
              Log.d("returnCode", "msg" + returnCode);
              Log.d("returnMessage", "msg" + returnMessage);
              Log.d("extTransactionId", "msg" + extTransactionId);
              Log.d("transactionId", "msg" + transactionId);
  
  
              Toast.makeText(PaymentActivity.this, "Payment Successful", Toast.LENGTH_LONG).show();
             
              finish();
  
          }
      } catch (Exception e) {
          e.printStackTrace();
      }
  } catch (Exception e) {
      e.printStackTrace();
  }
}
}

}
