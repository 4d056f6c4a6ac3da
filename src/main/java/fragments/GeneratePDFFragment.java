/*
 * Builds an invoice PDF for the current order, saves it to external storage and reports it to the
 * server. onCreateView reads order and driver fields from two preference stores and fixes the
 * output path from the order id. It also starts a pricing request whose reply fills the distance,
 * waiting-time and total fields. The generate button needs the payment checkbox and an amount; it
 * then lays out a two-column table in a fresh document. writePDF saves that document, may post a
 * payment update and asks the server to mail the invoice. The background tasks read the fields
 * loaded in onCreateView, so that method must run before any task starts.
 */
package fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.meltania.carrygoapp.FragmentActivity;
import com.meltania.carrygoapp.R;
import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageOrientation;
import com.dravomex.dynamicpdf.PageSize;
import com.dravomex.dynamicpdf.pageelements.Cell;
import com.dravomex.dynamicpdf.pageelements.CellAlign;
import com.dravomex.dynamicpdf.pageelements.CellVAlign;
import com.dravomex.dynamicpdf.pageelements.Row;
import com.dravomex.dynamicpdf.pageelements.Table;

import extras.Constants;
import extras.Methods;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeneratePDFFragment extends Fragment {

    Button btnPDF;
    private Button startBtn;
    EditText etRsTotal;
    CheckBox cb;
    TextView cur_val;

    /**
     * Starts as an empty document and is replaced on each accepted click; writePDF draws whatever
     * this field holds at the time.
     */
    Document document = new Document();
    ProgressBar pb;
    Dialog _dialog;
    /**
     * Running byte count for downloadFile; nothing inside that method resets it, so it carries
     * over any earlier call's total.
     */
    int downloadedSize = 0;
    /**
     * Set from the response's content length, which is -1 when the server sends none.
     */
    int totalSize = 0;

    /**
     * Source of the six-digit invoice number drawn on each click that passes the checkbox gate.
     */
    Random r;

    /**
     * Order fields come from the "pdf" preferences, with missing keys read as empty strings; time1
     * and time2 are "m:s" strings set by the driver-details task.
     */
    String o_id, customer_name, customer_num, date, f_add, t_add, distance, time1, min1, sec1, time2, min2, sec2, dwnload_file_path;
    /**
     * amount_time holds the waiting charge worked out in HttpAsyncTask.
     */
    int amount_time, invoice_number;
    String payment_type, email, driver_num, driver_name, v_type;

    SharedPreferences prefMain, prefPDF;
    /**
     * Static, so every instance shares one path; it is set in onCreateView from o_id and read by
     * writePDF and sharePDF.
     */
    private static String FILE;
    Typeface typeFace, typeFaceBold;
    Activity activity;

    static double lat_drop = 1.0, lng_drop = 1.0, lat_pick = 1.0, lng_pick = 1.0;
    TextView etKM, etTime;
    /**
     * Distance fare before the waiting charge and the 15% uplift are added.
     */
    double final_rs;

    /**
     * Shared by the calculation, driver-details and payment tasks: each onPreExecute overwrites
     * it, and each onPostExecute dismisses and nulls it. If two of these tasks overlap, the first
     * to finish closes the newer dialog and the other finds null.
     */
    ProgressDialog dialog;

    private ProgressDialog mProgressDialog;
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_generate_pdf, container, false);

        prefMain = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        prefPDF = getActivity().getSharedPreferences("pdf", Context.MODE_PRIVATE);
        // Marks this screen on the host's static fragCheck; HttpAsyncTaskForPayment later switches
        // it to MAPFRAGMENT.
        FragmentActivity.fragCheck = Constants.GENERATEPDF;

        etKM = (TextView) view.findViewById(R.id.etKM);
        etTime = (TextView) view.findViewById(R.id.etWaitingTime);
        etRsTotal = (EditText) view.findViewById(R.id.etRsTotal);
        cb = (CheckBox) view.findViewById(R.id.cbPayment);
        btnPDF = (Button) view.findViewById(R.id.btnPDF);

        r = new Random();

        // With no stored order id, o_id is "", so the path built below ends in "/Invoice.pdf".
        o_id = prefPDF.getString("pdf_o_id", "");
        customer_name = prefPDF.getString("pdf_name", "");
        customer_num = prefPDF.getString("pdf_num", "");
        date = prefPDF.getString("pdf_date", "");
        f_add = prefPDF.getString("pdf_fadd", "");
        t_add = prefPDF.getString("pdf_tadd", "");
        email = prefPDF.getString("pdf_mail", "");

        // First and last name joined by a space; if both are missing the result is a single space.
        driver_name = prefMain.getString("user_name", "") + " " + prefMain.getString("last_name", "");
        driver_num = prefMain.getString("mob", "");
        v_type = prefMain.getString("vehicle_type", "");


        typeFace = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.type_face));
        typeFaceBold = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.type_face_bold));

        etKM.setTypeface(typeFace);
        etTime.setTypeface(typeFace);
        etRsTotal.setTypeface(typeFace);
        btnPDF.setTypeface(typeFace);

        ((TextView) view.findViewById(R.id.tvPayment)).setTypeface(typeFace);
        ((TextView) view.findViewById(R.id.tvKmTravelled)).setTypeface(typeFace);
        ((TextView) view.findViewById(R.id.tvWaitingTime)).setTypeface(typeFace);
        ((TextView) view.findViewById(R.id.tvAmountPaid)).setTypeface(typeFace);

        // Runs on the thread pool rather than the default serial executor, so it does not wait
        // behind other AsyncTasks; its reply overwrites the km, time and total fields.
        new HttpAsyncTaskForCalculation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://api.example/app/webservice1.0/order_pricing_tax.php");

        // Must come after o_id is read, because the file name includes it.
        FILE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Invoice" + o_id + ".pdf";

        btnPDF.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Nothing is built or written until the payment checkbox is ticked.
                if (cb.isChecked()) {

                    String total_rs = etRsTotal.getText().toString();
                    // nextInt(899999) yields 0 to 899998, so adding 100000 gives 100000 to 999998,
                    // always six digits.
                    invoice_number = r.nextInt(899999) + 100000;

                    // Only an empty field is rejected; whitespace or non-numeric text passes and
                    // is printed as typed.
                    if (total_rs.equals("")) {

                        Toast.makeText(getActivity(), "Please fill the amount", Toast.LENGTH_LONG).show();
                        return;

                    } else {

                        // A fresh document on each click stops repeated taps from adding pages to
                        // the previous invoice.
                        document = new Document();
                        // Create a new page
                        Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 54.0f);

                        // Create a table and set the widths of its columns
                        Table table = new Table(0f, 0f, 600f, 600f);
                        table.getColumns().add(250f);
                        table.getColumns().add(250f);

                        // Create a row
                        Row row = table.getRows().add(30f);
                        Cell cell = row.getCellList().add("HIRE SERVICE");
                        cell.setAlign(CellAlign.CENTER);
                        cell.setVAlign(CellVAlign.CENTER);

                        Cell cell1 = row.getCellList().add("INVOICE");
                        cell1.setAlign(CellAlign.CENTER);
                        cell1.setVAlign(CellVAlign.CENTER);

                        //driver Details
                        Row row1 = table.getRows().add(30f);
                        row1.getCellList().add(" FROM, \n Driver Name: " + driver_name + "\n Number: " + driver_num);

                        Cell cell2 = row1.getCellList().add("DATE: " + date + "\nInvoice Number: " + invoice_number);
                        cell2.setAlign(CellAlign.CENTER);
                        cell2.setVAlign(CellVAlign.CENTER);

                        //customer Details
                        Row row2 = table.getRows().add(30f);
                        row2.getCellList().add(" To, \n Customer Name: " + customer_name + "\n Number: " + customer_num);
                        // Empty right cell keeps the row at two cells to match the columns.
                        row2.getCellList().add("");

                        Row row3 = table.getRows().add(30f);
                        Cell cell3 = row3.getCellList().add("DESCRIPTION");
                        cell3.setAlign(CellAlign.CENTER);
                        cell3.setVAlign(CellVAlign.CENTER);

                        Cell cell4 = row3.getCellList().add("AMOUNT");
                        cell4.setAlign(CellAlign.CENTER);
                        cell4.setVAlign(CellVAlign.CENTER);

                        //table cells
                        Row row4 = table.getRows().add(30f);
                        row4.getCellList().add("DATE: " + date + "\nFrom Address: " + f_add + "\nTo Address: " + t_add);

                        // Prints the amount text exactly as in the field, whether computed or
                        // edited by hand.
                        Cell cell5 = row4.getCellList().add(total_rs);
                        cell5.setAlign(CellAlign.CENTER);
                        cell5.setVAlign(CellVAlign.CENTER);

                        // Add table to page
                        page.getElements().add(table);

                        // The page is added only after the table is attached, so the document
                        // holds the complete layout.
                        document.getPages().add(page);
                    }
                    // The document is already built at this point; without permission nothing is
                    // drawn on this click, and the request's result goes to the host activity
                    // under Constants.PERMISSION_STORAGE.
                    if (checkPermissionForWriteExternal()) {
                        writePDF();
                    } else {
                        requestPermissionForWriteExternal();
                    }

                } else {
                    Toast.makeText(getActivity(), "Please confirm that payment has been received", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the attached activity in a field.
        this.activity = activity;
    }

    /**
     * Draws the document to FILE, then starts the requests on the thread pool, so they may finish
     * in either order. Any exception from draw shows a toast and skips both requests.
     */
    public void writePDF() {

        try {
            document.draw(FILE);
            Log.e("PAYU", "payment type--> " + prefPDF.getString("pdf_payment_type", ""));
            // A missing preference reads as "", so the payment update is posted only when the
            // stored type is exactly "0".
            if (prefPDF.getString("pdf_payment_type", "").equals("0")) {
                new HttpAsyncTaskForPayment().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://api.example/app/webservice1.0/set_routestatus_multiple_pod_multidrop_test.php");
            }
            // Sent whether or not the payment update ran.
            new HttpAsyncTaskToGeneratePDF().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://api.example/app/webservice1.0/sendinvoicemail.php");

        } catch (Exception e) {
            Toast.makeText(getActivity(), "Error, unable to write to file", Toast.LENGTH_LONG).show();
            Log.e("PDF", "error\n" + e.getMessage());
        }

    }

    /**
     * True only when WRITE_EXTERNAL_STORAGE is granted; any other result returns false.
     */
    private boolean checkPermissionForWriteExternal() {
        boolean returnValue = false;
        int result = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            Log.e("permission", "checkpermission , granted");
            returnValue = true;
        } else {
            Log.e("permission", "checkpermission , denied");
        }
        return returnValue;
    }

    public void requestPermissionForWriteExternal() {
        // When the user has already declined once, only a toast is shown and no new system prompt
        // is raised.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            Toast.makeText(getActivity(), "Storage permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();

        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.PERMISSION_STORAGE);
        }
    }


    /**
     * Blocking network and file I/O, so it must run off the main thread. It uses pb and _dialog,
     * so showProgress must have run first.
     */
    void downloadFile() {
        try {
            URL url = new URL(dwnload_file_path);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoOutput(true);
            urlConnection.connect();
            File SDCardRoot = Environment.getExternalStorageDirectory();
            // Same location and name as FILE, since both use the external storage root plus
            // "Invoice" + o_id + ".pdf".
            File file = new File(SDCardRoot, "Invoice" + o_id + ".pdf");
            FileOutputStream fileOutput = new FileOutputStream(file);
            InputStream inputStream = urlConnection.getInputStream();
            totalSize = urlConnection.getContentLength();

            Log.e("dwn", "totalSize size is " + totalSize);

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });

            byte[] buffer = new byte[1024];
            int bufferLength = 0;
            // read returns -1 at end of stream, which ends the loop; each chunk is written using
            // only the bytes actually read.
            while ((bufferLength = inputStream.read(buffer)) > 0) {
                fileOutput.write(buffer, 0, bufferLength);
                this.downloadedSize += bufferLength;

                // Each posted runnable reads downloadedSize when it runs, not when it was posted,
                // so it may show later chunks too. For example, 512 of 2048 bytes logs 25.0
                // percent.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Log.e("dwn", "downloaded size is " + downloadedSize);
                        float per = ((float) downloadedSize / totalSize) * 100;
                        Log.e("dwn", "downloaded % is " + per);
                        pb.setProgress((downloadedSize));

                    }
                });

            }
            //close the output stream when complete
            fileOutput.close();
            // After the stream is closed, the dialog is dismissed and the map screen is selected
            // on the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    _dialog.dismiss();
                    try {
                        ((FragmentActivity) getActivity()).selectFrag(Constants.MAPFRAGMENT, null );
                    } catch (Exception e) {
                        Log.e("SELECTFRAG Error", e.toString());
                    }

                }
            });

        } catch (final MalformedURLException e) {
            showError("Error : MalformedURLException " + e);
            e.printStackTrace();
        } catch (final IOException e) {
            showError("Error : IOException " + e);
            e.printStackTrace();
        } catch (final Exception e) {
            // Anything not an I/O error, such as a null path, ends up here.
            showError("Error : Please check your internet connection " + e);
        }
    }


    /**
     * Posts the toast to the UI thread, so it can be called from the background download.
     */
    void showError(final String err) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), err, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Must run on the UI thread; it creates the dialog and bar that downloadFile updates and later
     * dismisses.
     */
    void showProgress(String file_path) {
        _dialog = new Dialog(getActivity());
        _dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        _dialog.setContentView(R.layout.myprogressdialog);
        _dialog.setTitle("Download Progress");
        // Not cancelable, so it stays up until downloadFile dismisses it.
        _dialog.setCancelable(false);
        ((TextView) _dialog.findViewById(R.id.tv1)).setText("Downloading file... ");
        cur_val = (TextView) _dialog.findViewById(R.id.cur_pg_tv);
        cur_val.setText("Starting download...");
        _dialog.show();
        pb = (ProgressBar) _dialog.findViewById(R.id.progress_bar);
        pb.setProgress(0);
        pb.setMax(100);

    }

    /**
     * Asks whether to share the invoice: Done opens a mail chooser with the file attached, Cancel
     * returns to the map screen.
     */
    void sharePDF() {

        final Dialog dialog = new Dialog(getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_questions);
        dialog.setCancelable(false);

        Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
        TextView tv = (TextView) dialog.findViewById(R.id.tvQue);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

        btnDone.setTypeface(typeFaceBold);
        tv.setTypeface(typeFace);
        tv.setText("Do You want to share invoice?");

        btnDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("application/pdf");
                // The recipient is the stored order email, or "" when none is saved.
                String to[] = {email};
                emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
                // the mail subject
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Invoice");
                // the attachment
                File f = new File(FILE);

                // The attachment is a file URI built from FILE, the same path writePDF draws to.
                Uri U = Uri.fromFile(f);
                emailIntent.putExtra(Intent.EXTRA_STREAM, U);
                try {
                    startActivity(Intent.createChooser(emailIntent, "Send Mail"));

                } catch (IllegalStateException e) {
                    dialog.dismiss();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ((FragmentActivity) getActivity()).selectFrag(Constants.MAPFRAGMENT, null );
                } catch (Exception e) {
                    Log.e("SELECTFRAG Error", e.toString());
                }
                // Dismissed after the navigation attempt, whether selectFrag succeeds or fails.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Works out the fare locally from rates in the login preferences, the distance and the two
     * stop times, and writes it to the text fields. It must run on the UI thread and needs
     * distance to be non-null.
     */
    private void HttpAsyncTask() {
        // Parsed as ints without a catch, so a stored decimal such as "10.5" throws here; missing
        // keys default to 0.
        int min_charge = Integer.parseInt(prefMain.getString("min_charges", "0"));
        int up_to_km = Integer.parseInt(prefMain.getString("up_to_km", "0"));
        int waiting_rs = Integer.parseInt(prefMain.getString("waiting_rs", "0"));
        int min_waiting_rs = Integer.parseInt(prefMain.getString("min_waiting_rs", "0"));
        int up_to_min = Integer.parseInt(prefMain.getString("u_to_min", "0"));
        double rs_per_km = Double.parseDouble(prefMain.getString("rs_per_km", "0"));

        Log.e("HttpAsyncTask", "Method Started , Distance : " + distance);

        // Stays 1 if parsing the times fails below.
        int min = 1;

        if (!distance.equals("")) {

            Log.e("Google api Distance :", "drop " + distance);

            // Keeps only digits and dots, so "12.5 km" becomes 12.5.
            double dis = Float.parseFloat(distance.replaceAll("[^\\d.]", ""));
            Log.e("Distance is", "dis" + dis);

            try {
                // Each time must be "m:s"; without a colon, indexing [1] throws, and the catch
                // leaves min at its last value.
                String[] min1_temp = time1.split(":");
                min1 = min1_temp[0];
                sec1 = min1_temp[1];

                String[] min2_temp = time2.split(":");
                min2 = min2_temp[0];
                sec2 = min2_temp[1];

                min = Integer.parseInt(min1) + Integer.parseInt(min2);

                int sec = Integer.parseInt(sec1) + Integer.parseInt(sec2);

                Log.e("Time Service", "time is " + min + " : " + sec);

                // Seconds round the total up: a sum of 0 adds nothing, 1 to 59 adds one minute, 60
                // or more adds two. For example, 3:40 plus 2:30 gives 5 min and 70 s, so 7 mins.
                if (sec != 0) {
                    if (sec < 60) {
                        min = min + 1;
                    } else {
                        min = min + 2;
                    }
                }
                if (min == 1) {

                    etTime.setText(min + " min");

                } else {

                    etTime.setText(min + " mins");
                }

            } catch (Exception e) {
                Log.e("PDF", e.toString());
            }

            // Flat charge up to the threshold, then the per-km rate on the excess. For example,
            // min_charge 50, up_to_km 5, rs_per_km 10 and dis 8 gives 50 + 3 * 10 = 80.
            if (dis <= up_to_km) {

                final_rs = min_charge;

            } else {

                final_rs = min_charge + (dis - up_to_km) * rs_per_km;
            }

            Log.e("Time Service", "final rs is " + final_rs);
            Log.e("Time Service", "min is " + min);

            etKM.setText("" + Math.floor((Double.parseDouble(distance)) * 100) / 100);
            double a;

            // waiting charge plus 15% on top of the total
            if (min <= up_to_min + 5) {

                amount_time = min_waiting_rs;
                a = final_rs + amount_time;

                double b = 15 * a / 100;
                a = a + b;
                etRsTotal.setText("" + (Math.floor((a) * 100) / 100));

            } else {

                // Integer division per 30-minute block plus one. For example, up_to_min 10 and min
                // 50 give q = 40 / 30 + 1 = 2.
                int q = ((min - up_to_min) / 30) + 1;
                amount_time = (q * waiting_rs) + min_waiting_rs;

                a = final_rs + amount_time;
                double b = 15 * a / 100;
                a = a + b;
                etRsTotal.setText("" + (Math.floor((a) * 100) / 100));
            }
            Log.e("Google api :", "tv set" + final_rs);
        } else {

            // Without a distance, only the waiting time is worked out; the total is left as it
            // was, the label is set only when the seconds are non-zero, and parse errors are
            // ignored.
            try {
                String[] min1_temp = time1.split(":");
                min1 = min1_temp[0];
                sec1 = min1_temp[1];

                String[] min2_temp = time2.split(":");
                min2 = min2_temp[0];
                sec2 = min2_temp[1];

                min = Integer.parseInt(min1) + Integer.parseInt(min2);

                int sec = Integer.parseInt(sec1) + Integer.parseInt(sec2);

                Log.e("Time Service", "time is " + min + " : " + sec);

                if (sec != 0) {
                    if (sec < 60) {
                        min = min + 1;
                    } else {
                        min = min + 2;
                    }

                    if (min == 1) {

                        etTime.setText(min + " min");

                    } else {

                        etTime.setText(min + " mins");
                    }

                }

            } catch (Exception e) {

            }
        }
    }

    /**
     * Sends the order id to the pricing service and, on a true status, fills the total, km and
     * waiting-time fields from the reply.
     */
    private class HttpAsyncTaskForCalculation extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Loading...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {

            JSONObject jsonParam = new JSONObject();
            try {

                // On a fresh object, accumulate simply stores the single value.
                jsonParam.accumulate("oid", o_id);

            } catch (JSONException e) {
                e.printStackTrace();

            }

            Log.e("jsonParam Calculation: ", "" + jsonParam.toString());

            return Methods.GET(urls[0], jsonParam);
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {

            // Dismissed only if still showing, then nulled so the other tasks sharing the field
            // see it is gone.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            try {
                // 1. initialize a new instance of JSONObject by passing the
                // result
                JSONObject jsonObject = new JSONObject(result);

                // getString turns a boolean true into "true", so a boolean or a string status both
                // pass this case-insensitive check.
                if (jsonObject.getString("status").equalsIgnoreCase("true")) {

                    // Floors to two decimals, so 123.456 shows 123.45; a missing key throws
                    // JSONException and skips the remaining fields.
                    etRsTotal.setText("" + (Math.floor(Double.parseDouble(jsonObject.getString("total_price")) * 100) / 100));
                    try {
                        etKM.setText("" + Math.floor(Double.parseDouble(jsonObject.getString("travelled_km")) * 100) / 100);
                    } catch (NumberFormatException ne) {
                        // A non-numeric travelled_km shows 0.0 instead of aborting the update.
                        etKM.setText("0.0");
                    }

                    etTime.setText(jsonObject.getString("waiting_time"));

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.e("Response Calculation: ", "" + result);

        }
    }

    /**
     * Fetches the stop times and distance for this order and driver, stores them in the shared
     * fields, then starts the pricing request.
     */
    private class HttpAsyncTaskForDriverDetails extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Loading...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {

            JSONObject jsonParam = new JSONObject();
            try {

                jsonParam.accumulate("order_id", o_id);
                // With no stored id the value is null, and accumulating a null leaves s_id out of
                // the request.
                jsonParam.accumulate("s_id", prefMain.getString("id", null));

            } catch (JSONException e) {
                e.printStackTrace();

            }

            Log.e("DriverDetails", "sent data " + jsonParam.toString());

            return Methods.GET(urls[0], jsonParam);
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }

            Log.e("DriverDetails Data: ", "" + result);
            try {

                JSONArray jsonObject = new JSONArray(result);
                Log.e("DriverDetails Data: ", "1");

                // Each entry overwrites time1, time2 and distance, so the last entry in the array
                // wins.
                for (int i = 0; i < jsonObject.length(); i++) {

                    JSONObject object = jsonObject.getJSONObject(i);


                    time1 = object.getString("ltime");
                    time2 = object.getString("utime");
                    distance = object.getString("travelled_distance");
                    Log.e("DriverDetails Data: ", "2");
                    etKM.setText("" + Math.floor((Double.parseDouble(distance)) * 100) / 100);

                    Log.e("DriverDetails ul time", "time 3 " + time1
                            + "\ntime 2 " + time2 + " , distance : " + distance);
                }
                try {
                    Log.e("DriverDetails Data: ", "4");
                } catch (Exception e) {

                    Log.e("DriverDetails Data e1: ", e.toString());
                }
                // Reached only if the reply parses as an array; a JSONException skips the pricing
                // refresh.
                new HttpAsyncTaskForCalculation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://api.example/app/webservice1.0/order_pricing_tax.php");
                Log.e("DriverDetails Data: ", "10");
            } catch (JSONException e) {
                Log.e("DriverDetails Data e: ", e.toString());
            }

        }
    }


    /**
     * Uses its own dialog rather than the shared one, so the payment task running alongside cannot
     * dismiss it.
     */
    private class HttpAsyncTaskToGeneratePDF
            extends AsyncTask<String, Void, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {

            JSONObject jsonParam = new JSONObject();
            try {

                jsonParam.accumulate("oid", o_id);
                jsonParam.accumulate("email", email);

            } catch (JSONException e) {
                e.printStackTrace();

            }

            Log.e("jsonParam PDF: ", "" + jsonParam.toString());

            return Methods.GET(urls[0], jsonParam);
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {

            progressDialog.dismiss();
            try {
                // 1. initialize a new instance of JSONObject by passing the
                // result
                JSONObject job = new JSONObject(result);

                // A true status returns to the map screen; false shows a toast and the user stays
                // on this screen.
                if (job.getBoolean("status")) {

                    try {
                        ((FragmentActivity) getActivity()).selectFrag(Constants.MAPFRAGMENT, null );
                    } catch (NullPointerException e) {
                        Log.e("SELECTFRAG Error", e.toString());
                    }

                } else {
                    Toast.makeText(getActivity(), "Payment is not done yet...", Toast.LENGTH_SHORT).show();
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Posts the collected amount for the order with action "7" and, on success, sets the fast_app
     * flag and marks the map as the current screen.
     */
    private class HttpAsyncTaskForPayment extends AsyncTask<String, Void, String> {
        /**
         * Read when the task object is created, on the UI thread inside writePDF, so later edits
         * to the field are not sent.
         */
        String amnt = etRsTotal.getText().toString();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Loading...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {

            JSONObject jsonParam = new JSONObject();
            try {

                jsonParam.accumulate("order_id", o_id);
                jsonParam.accumulate("action", "7");
                jsonParam.accumulate("amount", amnt);
                jsonParam.accumulate("s_id", prefMain.getString("id", null));

            } catch (JSONException e) {
                e.printStackTrace();

            }

            Log.e("jsonParam Data: ", "" + jsonParam.toString());

            // Sent through POST_DROP_LOC, unlike the other tasks, which use Methods.GET.
            return Methods.POST_DROP_LOC(urls[0], jsonParam);
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }

            try {
                // 1. initialize a new instance of JSONObject by passing the
                // result
                JSONObject jsonObject = new JSONObject(result);

                if (jsonObject.getBoolean("status")) {

                    SharedPreferences.Editor editor = prefMain.edit();

                    // commit writes the flag to storage before returning, unlike apply.
                    editor.putBoolean("fast_app", true);
                    editor.commit();

                    FragmentActivity.fragCheck = Constants.MAPFRAGMENT;

                }

            } catch (JSONException e) {
                e.printStackTrace();

                Log.e("catch", "called");

                new Methods(getActivity());
            }

            Log.e("Response Data: ", "" + result);
        }
    }


}
