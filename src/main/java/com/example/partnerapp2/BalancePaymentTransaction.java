/*
 * Shows one commission's agent, balance, commission and total paid, loaded by the ID in the
 * launching intent, and records a payment against it with an optional receipt picture. onCreate
 * wires the views, shows a loading overlay and builds one Retrofit ApiService, which both the
 * commission load and the pay button's calls use. The pay handler checks the amount against the
 * balance shown on screen, inserts the payment and, if uriReceipt is set, uploads the receipt as
 * multipart data keyed by the returned payment ID. The receipt comes from a camera-or-gallery
 * dialog behind runtime permissions, and onActivityResult turns the result into the Uri that the
 * insert callback reads later.
 */
package com.example.partnerapp2;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.example.partnerapp2.apiservice.ApiConfig;
import com.example.partnerapp2.apiservice.ApiService;
import com.example.partnerapp2.model.CommissionResponse;
import com.example.partnerapp2.model.InsertPaymentResponse;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.commons.io.IOUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.BufferedSink;
import okio.Okio;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BalancePaymentTransaction extends AppCompatActivity {

    /**
     * PICK_IMAGE and TAKE_PHOTO are matched against requestCode in onActivityResult; the two
     * PERMISSIONS_ codes are matched in onRequestPermissionsResult, so each pair must stay
     * distinct.
     */
    private static final int PICK_IMAGE = 1;
    private static final int PERMISSIONS_REQUEST_READ_STORAGE = 101;
    private static final int TAKE_PHOTO = 2;
    private static final int PERMISSIONS_REQUEST_CAMERA = 102;

    /**
     * Null until a picture is chosen; a gallery pick keeps the picker's Uri, while a camera shot
     * gets a Uri from getImageUriFromBitmap. The insert callback reads it only after the payment
     * is recorded.
     */
    private Uri uriReceipt;
    private ImageView img_ProofOfPayment;
    private LottieAnimationView lottieAnimationView;

    /**
     * Set by the proof-of-payment button just before the dialog opens; onActivityResult stores a
     * result only while this equals img_ProofOfPayment.
     */
    private ImageView currentSelectedImageView;
    /**
     * Stays null until a dropdown item is tapped, and the pay handler refuses to go on while it is
     * empty.
     */
    private String sendingOption;
    /**
     * Static, so one value is shared by every instance of this screen; selectImage sets it to 1
     * when it opens a picker directly and to 0 on Cancel.
     */
    private static int UploadStatus = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_payment_transaction);

        TextView nameTextView = findViewById(R.id.tvAgentNameTrans);
        TextView agentID = findViewById(R.id.tvAgentIDTrans);
        EditText balance = findViewById(R.id.etTotalBalancePaymentTrans);
        EditText totalPayment = findViewById(R.id.etTotalPayment);
        EditText totalCommission = findViewById(R.id.etTotalCommission);
        Button btnPay = findViewById(R.id.btnPayTrans);
        EditText paymentAmount = findViewById(R.id.etPaymentAmountTrans);
        ImageView ptAgentImage = findViewById(R.id.imgView_PTProfilePicture);
        lottieAnimationView = findViewById(R.id.paymentTransLoadingAnimationView);
        RelativeLayout loadingOverlay = findViewById(R.id.paymentTransLoadingOverlay);

        // The overlay and animation stay up until the commission call ends; each branch of both
        // callbacks hides all three again.
        loadingOverlay.setVisibility(View.VISIBLE);
        lottieAnimationView.setVisibility(View.VISIBLE);
        lottieAnimationView.playAnimation();

        String selectedCommissionID = getIntent().getStringExtra("SELECTED_COMMISSIONID");

        // The extra must be a decimal integer string, for example "42" gives 42; the ID is then
        // used for both the commission load and insertPayment.
        int commissionID = Integer.parseInt(selectedCommissionID);

        ImageButton back = findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dashboard is started as a new activity and this one is not finished, so it stays
                // beneath it.
                Intent intent = new Intent(BalancePaymentTransaction.this, Dashboard.class);
                startActivity(intent);
            }
        });

        img_ProofOfPayment = findViewById(R.id.imgView_ProofOfPayment);
        findViewById(R.id.btnProofOfPayment).setOnClickListener(v -> {
            // The target view is recorded before the dialog opens, because the picker's result
            // arrives later in onActivityResult.
            currentSelectedImageView = img_ProofOfPayment;
            selectImage();
        });

        AutoCompleteTextView autoCompleteTextView = findViewById(R.id.dpSendingOptions);
        TextInputLayout dropdownTextInputLayout = findViewById(R.id.dropdownTextInputLayout);

        String[] items = getResources().getStringArray(R.array.dropdown_items);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.dropdown_menu_popup_item, items);
        autoCompleteTextView.setAdapter(adapter);
        // Tapping the field's end icon opens the same list that the adapter fills from the string
        // array.
        dropdownTextInputLayout.setEndIconOnClickListener(v -> {
            autoCompleteTextView.showDropDown();
        });
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The item's text is sent to insertPayment as it stands.
                sendingOption = parent.getItemAtPosition(position).toString();

                Toast.makeText(getApplicationContext(), "Selected Item: " + sendingOption, Toast.LENGTH_SHORT).show();
            }
        });

        // At BODY level the interceptor writes whole requests and replies to logcat, receipt bytes
        // included, for every call made through this client.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(logging);

        // Create a custom Gson instance with lenient parsing
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiConfig.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpClient.build())
                .build();

        // Create ApiService instance
        ApiService apiService = retrofit.create(ApiService.class);

        Call<List<CommissionResponse>> call = apiService.getCommissionInfo(commissionID);
        call.enqueue(new Callback<List<CommissionResponse>>() {
            @Override
            public void onResponse(Call<List<CommissionResponse>> call, Response<List<CommissionResponse>> response) {
                // Glide can't load into a screen that was closed before the reply came.
                if (isDestroyed()) {
                    return;
                }
                // A non-2xx reply shows its error body; if reading it throws, errorBody stays null
                // and the toast reads "Error: null".
                if (!response.isSuccessful()) {
                    String errorBody = null;
                    try {
                        errorBody = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    loadingOverlay.setVisibility(View.GONE);
                    lottieAnimationView.cancelAnimation();
                    lottieAnimationView.setVisibility(View.GONE);
                    Toast.makeText(BalancePaymentTransaction.this, "Error: " + errorBody, Toast.LENGTH_LONG).show();
                } else {
                    // Only the first element of the returned list is shown.
                    CommissionResponse transaction = response.body().get(0);

                    nameTextView.setText(transaction.getAgentName());
                    agentID.setText("Agent ID: " + transaction.getAgentID());

                    double balanceValue = transaction.getBalance();
                    // "%,.2f" groups thousands in the device locale, so 12345.6 shows as
                    // "12,345.60" in a US locale and "12.345,60" in a German one. The pay handler
                    // parses this text back with the same locale.
                    balance.setText(String.format(Locale.getDefault(), "%,.2f", balanceValue));
                    double commissionValue = transaction.getCommissionAmount();
                    totalCommission.setText(String.format(Locale.getDefault(), "%,.2f", commissionValue));
                    double totalPaymentValue = transaction.getTotalPaymentAmount();
                    totalPayment.setText(String.format(Locale.getDefault(), "%,.2f", totalPaymentValue));

                    String imageName = String.valueOf(transaction.getProfilePicture());
                    // Retrofit requires its base URL to end in "/", so the photo path is appended
                    // directly; a name "a.jpg" gives BASE_URL +
                    // "public/photos/ProfilePicture/a.jpg".
                    String imageUrl = ApiConfig.BASE_URL + "public/photos/ProfilePicture/" + imageName;

                    // Glide shows the placeholder while loading and the same drawable if the URL
                    // cannot be loaded.
                    Glide.with(BalancePaymentTransaction.this)
                            .load(imageUrl)
                            .placeholder(R.drawable.profile_placeholder) // Placeholder image while loading
                            .error(R.drawable.profile_placeholder) // Error image if load fails
                            .into(ptAgentImage);

                    loadingOverlay.setVisibility(View.GONE);
                    lottieAnimationView.cancelAnimation();
                    lottieAnimationView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<CommissionResponse>> call, Throwable t) {
                // Network or parsing failures land here; the overlay is cleared so the screen is
                // usable but left empty.
                loadingOverlay.setVisibility(View.GONE);
                lottieAnimationView.cancelAnimation();
                lottieAnimationView.setVisibility(View.GONE);
                Log.e("RetrofitError", "Error during API call", t);
                Toast.makeText(BalancePaymentTransaction.this, "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences preferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                // -1 is sent as the partner ID when none was stored.
                int partnerID = preferences.getInt("partnerID", -1);

                String paymentAmountStr = paymentAmount.getText().toString();
                String balanceAmountStr = balance.getText().toString();

                // The balance field is empty until the commission load has filled it, so paying
                // before then is refused here.
                if (paymentAmountStr.isEmpty() || balanceAmountStr.isEmpty() || TextUtils.isEmpty(sendingOption)) {
                    Toast.makeText(getApplicationContext(), "Please fill all fields", Toast.LENGTH_SHORT).show();
                } else {
                    double paymentAmountValue = 0;
                    try {
                        paymentAmountValue = Double.parseDouble(paymentAmountStr);
                    } catch (NumberFormatException e) {
                        // A lone "." or "-" is no number, and is refused as a zero amount.
                    }
                    // The balance is shown grouped in the device locale, so it is read back the same way.
                    double balanceAmountValue = NumberFormat.getInstance(Locale.getDefault()).parse(balanceAmountStr, new ParsePosition(0)).doubleValue();

                    // Worked case: balance "12,345.60" parses to 12345.6; an amount of "500" goes
                    // on, "12345.61" is refused as over the balance, and "0" or "." is refused as
                    // zero.
                    if (paymentAmountValue == 0) {
                        Toast.makeText(getApplicationContext(), "Payment amount cannot be zero", Toast.LENGTH_SHORT).show();
                    } else if (paymentAmountValue > balanceAmountValue) {
                        Toast.makeText(getApplicationContext(), "Payment amount cannot exceed balance", Toast.LENGTH_SHORT).show();
                    } else {
                        // One payment a tap: the button is enabled again only if it was not recorded.
                        btnPay.setEnabled(false);
                        // The arguments go in the order amount, sending option, commission ID,
                        // partner ID.
                        Call<InsertPaymentResponse> call = apiService.insertPayment(
                                paymentAmountValue,
                                sendingOption,
                                commissionID,
                                partnerID
                        );

                        call.enqueue(new Callback<InsertPaymentResponse>() {
                            @Override
                            public void onResponse(Call<InsertPaymentResponse> call, Response<InsertPaymentResponse> response) {
                                // Only a 2xx reply counts as recorded; any other code or a failure
                                // re-enables the button below.
                                if (response.isSuccessful()) {
                                    // Successfully inserted payment

                                    InsertPaymentResponse transaction = response.body();
                                    // This ID is what the receipt upload uses to tie the image to
                                    // the payment just stored.
                                    int paymentID = transaction.getPaymentID();

                                    Toast.makeText(BalancePaymentTransaction.this, String.valueOf(transaction.getPaymentID()), Toast.LENGTH_SHORT).show();

                                    // Without a receipt, a successful insert ends with the payment
                                    // ID toast and Dashboard.
                                    if (uriReceipt != null) {
                                        // The extension comes from the resolver's MIME type, so
                                        // "image/jpeg" gives "jpg" and the part's file name
                                        // becomes "image.jpg".
                                        ContentResolver contentResolver = getContentResolver();
                                        MimeTypeMap mime = MimeTypeMap.getSingleton();
                                        String type = contentResolver.getType(uriReceipt);
                                        String extension = mime.getExtensionFromMimeType(type);

                                        // The whole receipt is read into memory, and
                                        // try-with-resources closes the stream once it is read.
                                        try (InputStream inputStream = contentResolver.openInputStream(uriReceipt)) {

                                            if (inputStream != null) {
                                                byte[] receiptData = IOUtils.toByteArray(inputStream);

                                                // Create RequestBody objects for the payment ID and image file
                                                RequestBody paymentIDBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(paymentID));
                                                // The part carries the same MIME type the resolver
                                                // reported for the Uri.
                                                RequestBody receipt = RequestBody.create(MediaType.parse(type), receiptData);

                                                // Create a MultipartBody.Part from the file
                                                MultipartBody.Part receiptPart = MultipartBody.Part.createFormData("image", "image." + extension, receipt);

                                                // Make the API call using the ApiService instance
                                                Call<ResponseBody> call1 = apiService.uploadReceipt(paymentIDBody, receiptPart);
                                                // The upload's outcome only shows as a toast; the
                                                // payment is already stored whatever it returns.
                                                call1.enqueue(new Callback<ResponseBody>() {
                                                    @Override
                                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                                        if (response.isSuccessful()) {
                                                            Toast.makeText(BalancePaymentTransaction.this, "Image saved successfully", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                                                        // Handle failure
                                                        Toast.makeText(BalancePaymentTransaction.this, "Image Failure: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }
                                        } catch (IOException e) {
                                            // A failure to read the receipt is only logged, and
                                            // the code below still opens Dashboard.
                                            e.printStackTrace();
                                        }
                                    }

                                    // Dashboard opens only once the payment is recorded; the
                                    // receipt upload's toasts still show when it ends.
                                    Intent intent = new Intent(BalancePaymentTransaction.this, Dashboard.class);
                                    startActivity(intent);
                                } else {
                                    // A non-2xx reply means nothing was recorded, so the button
                                    // comes back for a retry.
                                    btnPay.setEnabled(true);
                                    Toast.makeText(BalancePaymentTransaction.this, "Data Failure: " + response.message(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<InsertPaymentResponse> call, Throwable t) {
                                btnPay.setEnabled(true);
                                Toast.makeText(BalancePaymentTransaction.this, "Data Failure: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Builds a multipart part that streams the Uri's content when written instead of loading it
     * into memory. writeTo reopens the Uri on each call, so the body can be written more than
     * once, and contentType is null when the resolver knows no type. The file name sent is always
     * "filename".
     */
    private MultipartBody.Part prepareFilePartFromUri(Context context, String partName, Uri fileUri) {
        ContentResolver contentResolver = context.getContentResolver();
        String mimeType = contentResolver.getType(fileUri);
        RequestBody requestFile = new RequestBody() {
            @Override
            public MediaType contentType() {
                return mimeType != null ? MediaType.parse(mimeType) : null;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                try (InputStream inputStream = contentResolver.openInputStream(fileUri)) {
                    sink.writeAll(Okio.buffer(Okio.source(inputStream)));
                }
            }
        };

        return MultipartBody.Part.createFormData(partName, "filename", requestFile);
    }

    /**
     * Without the needed permission, a choice only requests it; onRequestPermissionsResult then
     * opens the camera or gallery once it is granted.
     */
    private void selectImage() {
        final CharSequence[] items = { "Take Photo", "Choose from Gallery", "Cancel" };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, (dialog, item) -> {
            if (items[item].equals("Take Photo")) {
                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{ Manifest.permission.CAMERA }, PERMISSIONS_REQUEST_CAMERA);
                } else {
                    UploadStatus = 1;
                    openCamera();
                }
            } else if (items[item].equals("Choose from Gallery")) {
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE }, PERMISSIONS_REQUEST_READ_STORAGE);
                } else {
                    UploadStatus = 1;
                    openGallery();
                }
            } else if (items[item].equals("Cancel")) {
                UploadStatus = 0;
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void openCamera() {
        // With no EXTRA_OUTPUT, the camera app returns only a small thumbnail Bitmap under the
        // "data" extra, which onActivityResult reads.
        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePicture, TAKE_PHOTO);
    }

    private void openGallery() {
        // The picked image's content Uri comes back in data.getData().
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto, PICK_IMAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the request is interrupted; only index 0 is checked because
        // each request asks for one permission.
        if (requestCode == PERMISSIONS_REQUEST_READ_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            }
        } else if (requestCode == PERMISSIONS_REQUEST_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the earlier uriReceipt and preview as they were.
        if (resultCode == RESULT_OK) {
            Uri selectedImage = null;
            Bitmap imageBitmap = null;
            Uri imageUri = null;

            if (requestCode == PICK_IMAGE) {
                selectedImage = data.getData();
            }

            if (requestCode == TAKE_PHOTO) {
                imageBitmap = (Bitmap) data.getExtras().get("data");
            }

            // A camera bitmap has no Uri, so it is written to the cache to get one; a gallery Uri
            // is used as it is.
            if (requestCode == TAKE_PHOTO) {
                imageUri = getImageUriFromBitmap(this, imageBitmap);
            } else {
                imageUri = selectedImage;
            }
            // The preview shows the picked Uri or the bitmap, whichever the request produced, and
            // the Uri to upload is kept in uriReceipt.
            if (currentSelectedImageView == img_ProofOfPayment) {
                if (selectedImage != null) {
                    img_ProofOfPayment.setImageURI(selectedImage);
                } if (imageBitmap != null) {
                    img_ProofOfPayment.setImageBitmap(imageBitmap);
                }
                uriReceipt = imageUri;
            }
        }
    }

    private Uri getImageUriFromBitmap(Context context, Bitmap bitmap) {
        String fileName = "JPEG_" + System.currentTimeMillis() + "_compressed.jpg";
        File cachePath = new File(context.getCacheDir(), "images");
        cachePath.mkdirs();
        File imageFile = new File(cachePath, fileName);
        try (FileOutputStream fos = new FileOutputStream(imageFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", imageFile);
            } else {
                return Uri.fromFile(imageFile);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Writes the calendar's date as two-digit month, day and year separated by slashes, using the
     * US locale so the digits do not change with the device language.
     */
    private void updateLabel(Calendar myCalendar, TextInputEditText dateEditText) {
        String myFormat = "MM/dd/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        dateEditText.setText(sdf.format(myCalendar.getTime()));
    }
}
