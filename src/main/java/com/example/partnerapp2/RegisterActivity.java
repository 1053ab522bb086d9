/*
 * Runs the partner sign-up screen. It gathers personal, address, business and login details plus
 * up to six document photos, then registers them through a chain of Retrofit calls. A tap on the
 * register button checks some fields locally, asks the server whether the account exists, then
 * whether the username is taken, re-checks the required fields, and only then posts the
 * registration. A successful registration returns a partner ID, which keys separate multipart
 * uploads for each photo that was chosen. currentSelectedImageView carries the target slot from an
 * image button to onActivityResult, which fills one of the six URI fields that the upload step
 * reads.
 */
package com.example.partnerapp2;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.example.partnerapp2.apiservice.ApiConfig;
import com.example.partnerapp2.apiservice.ApiService;
import com.example.partnerapp2.model.RegisterResponse;
import com.example.partnerapp2.model.ValidateAccountResponse;
import com.example.partnerapp2.model.ValidateUsernameResponse;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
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

/**
 * Holds the form views and the picked image URIs as fields so that the nested network callbacks,
 * the permission callback and onActivityResult can all reach them long after onCreate has
 * returned.
 */
public class RegisterActivity extends AppCompatActivity {

    /**
     * Plays over the form while any request in the register chain is pending. It starts on the tap
     * and is cancelled in each branch that ends the chain.
     */
    LottieAnimationView lottieAnimationView;
    /**
     * Shown together with the animation. Each ending branch of the register chain sets it back to
     * GONE so the form can be used again.
     */
    RelativeLayout loadingOverlay;

    /**
     * Form inputs whose text is copied into local strings once per register tap and emptied after
     * a successful registration.
     */
    private TextInputEditText etFirstname, etMiddlename, etLastName, etStreet, etBarangay,
            etCityMunicipality, etProvince, etContactNumber, etEmail, etDateOfBirth,
            etBusinessStreet, etBusinessBarangay, etBusinessCityMunicipality, etBusinessProvince,
            etUsername, etPassword;

    /**
     * One button per document slot opens the photo chooser for that slot; btnRegister starts the
     * registration chain.
     */
    private Button btnProfile, btnCOR, btnMayor, btnDTISEC, btnValidIDFront, btnValidIDBack, btnRegister;
    /**
     * Previews for the six document slots. currentSelectedImageView points at whichever preview
     * the last image button chose, and onActivityResult compares it by reference to route a
     * result.
     */
    private ImageView imgView_ProfilePicture, imgView_COR, imgView_Mayor, imgView_DTISEC, imgView_ValidIDFront, imgView_ValidIDBack, currentSelectedImageView;


    /**
     * Request code for the storage permission. onRequestPermissionsResult opens the gallery when
     * this code comes back granted.
     */
    private static final int PERMISSIONS_REQUEST_READ_STORAGE = 101;
    /**
     * Request code for the gallery pick. onActivityResult takes the picked image's URI from the
     * result intent's data.
     */
    private static final int PICK_IMAGE = 1;

    /**
     * Request code for the camera permission. A grant leads straight to openCamera.
     */
    private static final int PERMISSIONS_REQUEST_CAMERA = 102;
    /**
     * Request code for the camera capture. onActivityResult reads a Bitmap from the result extras
     * and writes it to the cache to get a URI.
     */
    private static final int TAKE_PHOTO = 2;

    private HashMap<ImageView, Uri> imageViewUriMap = new HashMap<>();

    /**
     * Per-slot URI of the picked or captured image. Each stays null until a result arrives for its
     * slot, and a later pick for the same slot replaces it. After registration each non-null URI
     * is uploaded and each null one is skipped.
     */
    private Uri uriProfilePicture, uriCOR, uriMayor, uriDTISEC, uriValidIDFront, uriValidIDBack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // Kept as a local so that the date listener, its click handler and the register handler
        // can all capture it.
        TextInputEditText dateEditText = findViewById(R.id.etDateOfBirth);
        // Holds the last picked date. It starts at the current date and time, so the first dialog
        // opens on today.
        final Calendar myCalendar = Calendar.getInstance();

        lottieAnimationView = findViewById(R.id.transLoadingAnimationView);
        loadingOverlay = findViewById(R.id.transLoadingOverlay);

        // DatePickerDialog reports a zero-based month, which is also what Calendar.MONTH uses, so
        // the value passes through unchanged. For example, picking March 5, 1990 arrives as (1990,
        // 2, 5).
        DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear, dayOfMonth) -> {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel(myCalendar, dateEditText);
        };

        dateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each new dialog starts from myCalendar, so it reopens on the date that was
                // chosen last time.
                new DatePickerDialog(RegisterActivity.this, date,
                        myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Binds the text inputs before any listener below can read them.
        etFirstname = findViewById(R.id.etFirstname);
        etMiddlename = findViewById(R.id.etMiddlename);
        etLastName = findViewById(R.id.etLastName);
        etStreet = findViewById(R.id.etStreet);
        etBarangay = findViewById(R.id.etBarangay);
        etCityMunicipality = findViewById(R.id.etCityMunicipality);
        etProvince = findViewById(R.id.etProvince);
        etContactNumber = findViewById(R.id.etContactNumber);
        etEmail = findViewById(R.id.etEmail);
        etBusinessStreet = findViewById(R.id.etBusinessStreet);
        etBusinessBarangay = findViewById(R.id.etBusinessBarangay);
        etBusinessCityMunicipality = findViewById(R.id.etBusinessCityMunicipality);
        etBusinessProvince = findViewById(R.id.etBusinessProvince);
        etUsername = findViewById(R.id.etUsername);
        etPassword = findViewById(R.id.etPassword);

        // Initialize Buttons
        btnProfile = findViewById(R.id.btnProfile);
        btnCOR = findViewById(R.id.btnCOR);
        btnMayor = findViewById(R.id.btnMayor);
        btnDTISEC = findViewById(R.id.btnDTISEC);
        btnValidIDFront = findViewById(R.id.btnValidIDFront);
        btnValidIDBack = findViewById(R.id.btnValidIDBack);

        btnRegister = findViewById(R.id.btnRegister);

        // Initialize ImageViews
        imgView_ProfilePicture = findViewById(R.id.imgView_ProfilePicture);
        imgView_COR = findViewById(R.id.imgView_COR);
        imgView_Mayor = findViewById(R.id.imgView_Mayor);
        imgView_DTISEC = findViewById(R.id.imgView_DTISEC);
        imgView_ValidIDFront = findViewById(R.id.imgView_ValidIDFront);
        imgView_ValidIDBack = findViewById(R.id.imgView_ValidIDBack);

        // Each image button first clears focus from the text fields, then records its preview as
        // the target and opens the chooser. onActivityResult later uses the recorded preview to
        // decide which URI field a result fills, so this assignment must come before selectImage.
        findViewById(R.id.btnProfile).setOnClickListener(v -> {
            clearAllFocus();
            currentSelectedImageView = imgView_ProfilePicture;
            selectImage();
        });

        // Same pattern for the COR slot. Results go to imgView_COR and uriCOR.
        findViewById(R.id.btnCOR).setOnClickListener(v -> {
            clearAllFocus();
            currentSelectedImageView = imgView_COR;
            selectImage();
        });

        // Same pattern for the mayor slot. Results go to imgView_Mayor and uriMayor.
        findViewById(R.id.btnMayor).setOnClickListener(v -> {
            clearAllFocus();
            currentSelectedImageView = imgView_Mayor;
            selectImage();
        });

        // Same pattern for the DTISEC slot. Results go to imgView_DTISEC and uriDTISEC.
        findViewById(R.id.btnDTISEC).setOnClickListener(v -> {
            clearAllFocus();
            currentSelectedImageView = imgView_DTISEC;
            selectImage();
        });

        // Same pattern for the front of the valid ID. Results go to imgView_ValidIDFront and
        // uriValidIDFront.
        findViewById(R.id.btnValidIDFront).setOnClickListener(v -> {
            clearAllFocus();
            currentSelectedImageView = imgView_ValidIDFront;
            selectImage();
        });

        // Same pattern for the back of the valid ID. Results go to imgView_ValidIDBack and
        // uriValidIDBack, whose upload is the step that ends the chain.
        findViewById(R.id.btnValidIDBack).setOnClickListener(v -> {
            clearAllFocus();
            currentSelectedImageView = imgView_ValidIDBack;
            selectImage();
        });

        // Runs registration as nested asynchronous callbacks: account check, username check, full
        // field check, register, then the image uploads. Each step starts only from the success
        // branch of the step before it, so nothing overlaps until the uploads. Retrofit on Android
        // delivers callbacks on the main thread, which is why they can touch views and show toasts
        // directly.
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay is shown before any check runs. Each branch below that ends the
                // chain hides it again.
                loadingOverlay.setVisibility(View.VISIBLE);
                lottieAnimationView.setVisibility(View.VISIBLE);
                lottieAnimationView.playAnimation();
                // A fresh logging client and Retrofit instance are built on every tap. At level
                // BASIC the interceptor logs request and response lines without headers or bodies.
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

                OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
                httpClient.addInterceptor(logging);

                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(ApiConfig.BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(httpClient.build())
                        .build();

                // Every ApiService method used below returns a Call that is run with enqueue, so
                // the click handler never blocks the main thread.
                ApiService apiService = retrofit.create(ApiService.class);

                // Text is copied into locals once, at tap time. The nested callbacks capture these
                // copies, so edits made while requests are in flight do not change what gets sent.
                String firstname = etFirstname.getText().toString();
                String middleName = etMiddlename.getText().toString();
                String lastname = etLastName.getText().toString();
                String username = etUsername.getText().toString();
                String contactNumber = etContactNumber.getText().toString();
                String email = etEmail.getText().toString();
                String dateString = dateEditText.getText().toString();
                String street = etStreet.getText().toString();
                String barangay = etBarangay.getText().toString();
                String cityMunicipality = etCityMunicipality.getText().toString();
                String province = etProvince.getText().toString();
                String businessName = etBusinessStreet.getText().toString();
                String businessStreet = etBusinessStreet.getText().toString();
                String businessBarangay = etBusinessBarangay.getText().toString();
                String businessCityMunicipality = etBusinessCityMunicipality.getText().toString();
                String businessProvince = etBusinessProvince.getText().toString();
                String password = etPassword.getText().toString();

                // This first local check runs before any network call and covers only these nine
                // fields. Province, the business fields and the password are checked later, after
                // both server checks succeed. For example, an empty password passes here, costs
                // two requests and is then reported by the second check.
                if (TextUtils.isEmpty(firstname) || TextUtils.isEmpty(lastname) || TextUtils.isEmpty(username) ||
                        TextUtils.isEmpty(contactNumber) || TextUtils.isEmpty(email) || TextUtils.isEmpty(dateString) ||
                        TextUtils.isEmpty(street) || TextUtils.isEmpty(barangay) || TextUtils.isEmpty(cityMunicipality)) {

                    loadingOverlay.setVisibility(View.GONE);
                    lottieAnimationView.cancelAnimation();
                    lottieAnimationView.setVisibility(View.GONE);
                    // Nothing has been sent yet, so hiding the overlay and showing the toast is
                    // all this branch has to do.
                    Toast.makeText(RegisterActivity.this, "Please complete all the fields" , Toast.LENGTH_LONG).show();

                } else {
                    // Asks the server whether an account with this name, email, contact number and
                    // birth date already exists. This call passes email before the contact number,
                    // while the register call below passes it after, so each call must stay
                    // matched to its own ApiService declaration.
                    Call<ValidateAccountResponse> call = apiService.validateAccount(firstname, middleName, lastname, email, contactNumber, dateString);
                    // enqueue returns at once and the click handler finishes. The overlay stays up
                    // until one of the callbacks below hides it.
                    call.enqueue(new Callback<ValidateAccountResponse>() {
                        @Override
                            public void onResponse(Call<ValidateAccountResponse> call, Response<ValidateAccountResponse> response) {
                            // Any non-2xx status goes to the else branch at the bottom, which ends
                            // the chain with a generic message.
                            if (response.isSuccessful()) {
                                ValidateAccountResponse transaction = response.body();
                                // The status "exist" ends the chain. Any other status value moves
                                // on to the username check.
                                if (transaction.getStatus().equals("exist")) {

                                    loadingOverlay.setVisibility(View.GONE);
                                    lottieAnimationView.cancelAnimation();
                                    lottieAnimationView.setVisibility(View.GONE);
                                    Toast.makeText(RegisterActivity.this, "Account Existed", Toast.LENGTH_LONG).show();

                                }
                                else
                                {
                                    // Second server check, on the username only. It starts only
                                    // after the account check has come back without "exist".
                                    Call<ValidateUsernameResponse> call1 = apiService.validateUsername(username);
                                    call1.enqueue(new Callback<ValidateUsernameResponse>() {
                                        @Override
                                        public void onResponse(Call<ValidateUsernameResponse> call, Response<ValidateUsernameResponse> response) {
                                            // A non-2xx status here ends the chain with the same
                                            // generic message as the account check.
                                            if (response.isSuccessful()) {
                                                ValidateUsernameResponse transaction = response.body();
                                                String status = transaction.getStatus();
                                                // The document fields are sent to register as empty
                                                // strings. The pictures themselves go up afterwards
                                                // through the upload endpoints, keyed by the partner
                                                // ID that register returns.
                                                String validIDFront = "";
                                                String validIDBack = "";
                                                String validID2Front = "";
                                                String validID2Back = "";
                                                String certificateOfRegistration = "";
                                                String mayorsPermit = "";
                                                String dtiSec = "";
                                                String profilePicture = "";

                                                // Full local check, run only after both server
                                                // checks pass. It adds province, the business fields
                                                // and the password to the first check's list, and a
                                                // failure here shows this message instead of the
                                                // first one.
                                                if (TextUtils.isEmpty(firstname) || TextUtils.isEmpty(lastname) || TextUtils.isEmpty(username) ||
                                                        TextUtils.isEmpty(contactNumber) || TextUtils.isEmpty(email) || TextUtils.isEmpty(dateString) ||
                                                        TextUtils.isEmpty(street) || TextUtils.isEmpty(barangay) || TextUtils.isEmpty(cityMunicipality) ||
                                                        TextUtils.isEmpty(province) || TextUtils.isEmpty(businessName) || TextUtils.isEmpty(businessStreet) ||
                                                        TextUtils.isEmpty(businessBarangay) || TextUtils.isEmpty(businessCityMunicipality) ||
                                                        TextUtils.isEmpty(businessProvince) || TextUtils.isEmpty(password))
                                                {
                                                    loadingOverlay.setVisibility(View.GONE);
                                                    lottieAnimationView.cancelAnimation();
                                                    lottieAnimationView.setVisibility(View.GONE);
                                                    Toast.makeText(RegisterActivity.this, "All fields are required except middle name and email.", Toast.LENGTH_SHORT).show();
                                                }
                                                else {
                                                    // This is checked only after the field check, so a
                                                    // taken username is reported only once every checked
                                                    // field is filled.
                                                    if (status.equals("exist"))
                                                    {
                                                        loadingOverlay.setVisibility(View.GONE);
                                                        lottieAnimationView.cancelAnimation();
                                                        lottieAnimationView.setVisibility(View.GONE);
                                                        Toast.makeText(RegisterActivity.this, "Username already exists. Please try generating a new username.", Toast.LENGTH_LONG).show();
                                                    }
                                                    else {
                                                        // Registers the partner with all the text values and
                                                        // the eight empty document strings, in the order the
                                                        // register method in ApiService declares them.
                                                        Call<RegisterResponse> call2 = apiService.register(firstname, middleName, lastname, contactNumber, email, dateString,
                                                                street, barangay, cityMunicipality, province, businessName, businessStreet, businessBarangay, businessCityMunicipality,
                                                                businessProvince, username, password, validIDFront, validIDBack, validID2Front, validID2Back,
                                                                certificateOfRegistration, mayorsPermit, dtiSec, profilePicture);

                                                        call2.enqueue(new Callback<RegisterResponse>() {
                                                            @Override
                                                            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                                                                // Success needs both a 2xx status and a body whose
                                                                // isSuccess() is true. A 2xx with a false flag or no
                                                                // body falls through to the "Registration Failed"
                                                                // branch.
                                                                if (response.isSuccessful()) {
                                                                    // A 2xx response can still carry a null body, hence
                                                                    // the null test on the next line.
                                                                    RegisterResponse registerResponse = response.body();
                                                                    if (registerResponse != null && registerResponse.isSuccess()) {
                                                                        // Server-assigned ID. Each image upload below sends
                                                                        // it as its plain-text partner part.
                                                                        int partnerID = registerResponse.getPartnerID();

                                                                        // Clear all input fields
                                                                        TextInputEditText etDateOfBirth = findViewById(R.id.etDateOfBirth);

                                                                        // The form is emptied, including the date view
                                                                        // looked up by its id just above, before the uploads
                                                                        // start. The uploads read partnerID and the URI
                                                                        // fields rather than the form, so clearing it here
                                                                        // does not change what they send.
                                                                        etFirstname.setText("");
                                                                        etMiddlename.setText("");
                                                                        etLastName.setText("");
                                                                        etStreet.setText("");
                                                                        etBarangay.setText("");
                                                                        etCityMunicipality.setText("");
                                                                        etProvince.setText("");
                                                                        etContactNumber.setText("");
                                                                        etEmail.setText("");
                                                                        etDateOfBirth.setText("");
                                                                        etBusinessStreet.setText("");
                                                                        etBusinessBarangay.setText("");
                                                                        etBusinessCityMunicipality.setText("");
                                                                        etBusinessProvince.setText("");
                                                                        etUsername.setText("");
                                                                        etPassword.setText("");


                                                                        // Uploads the profile picture if one was chosen. The
                                                                        // five blocks that follow repeat this pattern for
                                                                        // the other slots and differ only in URI, endpoint
                                                                        // and placeholder drawable. Each block enqueues its
                                                                        // own call, so all chosen images upload concurrently
                                                                        // rather than one after another.
                                                                        if (uriProfilePicture != null) {
                                                                            ContentResolver contentResolver = getContentResolver();
                                                                            MimeTypeMap mime = MimeTypeMap.getSingleton();
                                                                            // The MIME type comes from the content resolver and
                                                                            // the extension from Android's MIME map. For
                                                                            // "image/jpeg" the map gives "jpg", so the part's
                                                                            // file name becomes "image.jpg".
                                                                            String type = contentResolver.getType(uriProfilePicture);
                                                                            String extension = mime.getExtensionFromMimeType(type);

                                                                            // Try-with-resources closes the stream on every
                                                                            // path. An IOException here skips only this image,
                                                                            // with a toast; the blocks for the other images
                                                                            // still run.
                                                                            try (InputStream inputStream = contentResolver.openInputStream(uriProfilePicture)) {
                                                                                if (inputStream != null) {
                                                                                    // Reads the whole image into memory so it can be
                                                                                    // sent as a byte-array request body.
                                                                                    byte[] byteArray = IOUtils.toByteArray(inputStream);
                                                                                    // The partner ID goes as a plain-text part. For
                                                                                    // example, 42 becomes the string "42".
                                                                                    RequestBody partnerIDBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(partnerID));
                                                                                    // The part's content type is the resolver's type
                                                                                    // string, so a PNG picked from the gallery is sent
                                                                                    // as image/png.
                                                                                    RequestBody requestFile = RequestBody.create(MediaType.parse(type), byteArray);

                                                                                    // Every upload uses the form field name "image". The
                                                                                    // endpoint, not the field name, tells the server
                                                                                    // which document this is.
                                                                                    MultipartBody.Part imagePart = MultipartBody.Part.createFormData("image", "image." + extension, requestFile);

                                                                                    // uploadImage is the profile-picture endpoint. Its
                                                                                    // result only changes the preview.
                                                                                    Call<ResponseBody> call1 = apiService.uploadImage(partnerIDBody, imagePart);
                                                                                    call1.enqueue(new Callback<ResponseBody>() {
                                                                                        @Override
                                                                                        public void onResponse(@NonNull Call<ResponseBody> call1, @NonNull Response<ResponseBody> response1) {
                                                                                            if (response1.isSuccessful()) {
                                                                                                // On success the preview returns to its placeholder
                                                                                                // drawable. A non-2xx response changes nothing and
                                                                                                // shows no message.
                                                                                                imgView_ProfilePicture.setImageResource(R.drawable.profilepic);

                                                                                            }

                                                                                        }

                                                                                        @Override
                                                                                        public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                                                                                            // A transport failure here only shows a toast. The
                                                                                            // overlay is left to the valid-ID-back step.
                                                                                            Toast.makeText(RegisterActivity.this, "Image Failure: " + t.getMessage(), Toast.LENGTH_LONG).show();
                                                                                        }
                                                                                    });
                                                                                }
                                                                            } catch (IOException e) {
                                                                                e.printStackTrace();
                                                                                Toast.makeText(RegisterActivity.this, "Image Failure: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                                                            }
                                                                        }

                                                                        // COR slot: the same steps as the profile block,
                                                                        // sent through uploadCORImage. Success restores the
                                                                        // certificate placeholder.
                                                                        if (uriCOR != null) {
                                                                            ContentResolver contentResolver = getContentResolver();
                                                                            MimeTypeMap mime = MimeTypeMap.getSingleton();
                                                                            String type = contentResolver.getType(uriCOR);
                                                                            String extension = mime.getExtensionFromMimeType(type);

                                                                            try (InputStream inputStream = contentResolver.openInputStream(uriCOR)) {
                                                                                if (inputStream != null) {
                                                                                    byte[] byteArray = IOUtils.toByteArray(inputStream);
                                                                                    RequestBody partnerIDBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(partnerID));
                                                                                    RequestBody requestFile = RequestBody.create(MediaType.parse(type), byteArray);

                                                                                    MultipartBody.Part imagePart = MultipartBody.Part.createFormData("image", "image." + extension, requestFile);

                                                                                    Call<ResponseBody> call1 = apiService.uploadCORImage(partnerIDBody, imagePart);
                                                                                    call1.enqueue(new Callback<ResponseBody>() {
                                                                                        @Override
                                                                                        public void onResponse(@NonNull Call<ResponseBody> call1, @NonNull Response<ResponseBody> response1) {
                                                                                            if (response1.isSuccessful()) {
                                                                                                imgView_COR.setImageResource(R.drawable.certificate);

                                                                                            }

                                                                                        }

                                                                                        @Override
                                                                                        public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                                                                                            Toast.makeText(RegisterActivity.this, "Image Failure: " + t.getMessage(), Toast.LENGTH_LONG).show();
                                                                                        }
                                                                                    });
                                                                                }
                                                                            } catch (IOException e) {
                                                                                e.printStackTrace();
                                                                                Toast.makeText(RegisterActivity.this, "Image Failure: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                                                            }
                                                                        }

                                                                        // Mayor slot: the same steps, sent through
                                                                        // uploadMayorImage.
                                                                        if (uriMayor != null) {
                                                                            ContentResolver contentResolver = getContentResolver();
                                                                            MimeTypeMap mime = MimeTypeMap.getSingleton();
                                                                            String type = contentResolver.getType(uriMayor);
                                                                            String extension = mime.getExtensionFromMimeType(type);

                                                                            try (InputStream inputStream = contentResolver.openInputStream(uriMayor)) {
                                                                                if (inputStream != null) {
                                                                                    byte[] byteArray = IOUtils.toByteArray(inputStream);
                                                                                    RequestBody partnerIDBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(partnerID));
                                                                                    RequestBody requestFile = RequestBody.create(MediaType.parse(type), byteArray);

                                                                                    MultipartBody.Part imagePart = MultipartBody.Part.createFormData("image", "image." + extension, requestFile);

                                                                                    Call<ResponseBody> call1 = apiService.uploadMayorImage(partnerIDBody, imagePart);
                                                                                    call1.enqueue(new Callback<ResponseBody>() {
                                                                                        @Override
                                                                                        public void onResponse(@NonNull Call<ResponseBody> call1, @NonNull Response<ResponseBody> response1) {
                                                                                            if (response1.isSuccessful()) {
                                                                                                imgView_Mayor.setImageResource(R.drawable.mayorspermit);

                                                                                            }

                                                                                        }

                                                                                        @Override
                                                                                        public void onFailure(@NonNull Call<ResponseBody> call1, @NonNull Throwable t) {
                                                                                            Toast.makeText(RegisterActivity.this, "Image Failure: " + t.getMessage(), Toast.LENGTH_LONG).show();
                                                                                        }
                                                                                    });
                                                                                }
                                                                            } catch (IOException e) {
                                                                                e.printStackTrace();
                                                                                Toast.makeText(RegisterActivity.this, "Image Failure: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                                                            }
                                                                        }

                                                                        // DTISEC slot: the same steps, sent through
                                                                        // uploadDTISECImage.
                                                                        if (uriDTISEC != null) {
                                                                            ContentResolver contentResolver = getContentResolver();
                                                                            MimeTypeMap mime = MimeTypeMap.getSingleton();
                                                                            String type = contentResolver.getType(uriDTISEC);
                                                                            String extension = mime.getExtensionFromMimeType(type);

                                                                            try (InputStream inputStream = contentResolver.openInputStream(uriDTISEC)) {
                                                                                if (inputStream != null) {
                                                                                    byte[] byteArray = IOUtils.toByteArray(inputStream);
                                                                                    RequestBody partnerIDBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(partnerID));
                                                                                    RequestBody requestFile = RequestBody.create(MediaType.parse(type), byteArray);

                                                                                    MultipartBody.Part imagePart = MultipartBody.Part.createFormData("image", "image." + extension, requestFile);

                                                                                    Call<ResponseBody> call1 = apiService.uploadDTISECImage(partnerIDBody, imagePart);
                                                                                    call1.enqueue(new Callback<ResponseBody>() {
                                                                                        @Override
                                                                                        public void onResponse(@NonNull Call<ResponseBody> call1, @NonNull Response<ResponseBody> response1) {
                                                                                            if (response1.isSuccessful()) {
                                                                                                imgView_DTISEC.setImageResource(R.drawable.dtisec);

                                                                                            }

                                                                                        }

                                                                                        @Override
                                                                                        public void onFailure(@NonNull Call<ResponseBody> call1, @NonNull Throwable t) {
                                                                                            Toast.makeText(RegisterActivity.this, "Image Failure: " + t.getMessage(), Toast.LENGTH_LONG).show();
                                                                                        }
                                                                                    });
                                                                                }
                                                                            } catch (IOException e) {
                                                                                e.printStackTrace();
                                                                                Toast.makeText(RegisterActivity.this, "Image Failure: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                                                            }
                                                                        }

                                                                        // Front of the valid ID: the same steps, sent
                                                                        // through uploadValidIDFrontImage.
                                                                        if (uriValidIDFront != null) {
                                                                            ContentResolver contentResolver = getContentResolver();
                                                                            MimeTypeMap mime = MimeTypeMap.getSingleton();
                                                                            String type = contentResolver.getType(uriValidIDFront);
                                                                            String extension = mime.getExtensionFromMimeType(type);

                                                                            try (InputStream inputStream = contentResolver.openInputStream(uriValidIDFront)) {
                                                                                if (inputStream != null) {
                                                                                    byte[] byteArray = IOUtils.toByteArray(inputStream);
                                                                                    RequestBody partnerIDBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(partnerID));
                                                                                    RequestBody requestFile = RequestBody.create(MediaType.parse(type), byteArray);

                                                                                    MultipartBody.Part imagePart = MultipartBody.Part.createFormData("image", "image." + extension, requestFile);

                                                                                    Call<ResponseBody> call1 = apiService.uploadValidIDFrontImage(partnerIDBody, imagePart);
                                                                                    call1.enqueue(new Callback<ResponseBody>() {
                                                                                        @Override
                                                                                        public void onResponse(@NonNull Call<ResponseBody> call1, @NonNull Response<ResponseBody> response1) {
                                                                                            if (response1.isSuccessful()) {
                                                                                                imgView_ValidIDFront.setImageResource(R.drawable.id);

                                                                                            }

                                                                                        }

                                                                                        @Override
                                                                                        public void onFailure(@NonNull Call<ResponseBody> call1, @NonNull Throwable t) {
                                                                                            Toast.makeText(RegisterActivity.this, "Image Failure: " + t.getMessage(), Toast.LENGTH_LONG).show();
                                                                                        }
                                                                                    });
                                                                                }
                                                                            } catch (IOException e) {
                                                                                e.printStackTrace();
                                                                                Toast.makeText(RegisterActivity.this, "Image Failure: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                                                            }
                                                                        }

                                                                        // Last slot. Unlike the five blocks above, every
                                                                        // outcome here, including the else branch taken when
                                                                        // no image was chosen, hides the overlay and shows a
                                                                        // final message. After a successful registration,
                                                                        // this is where the chain ends.
                                                                        if (uriValidIDBack != null) {
                                                                            ContentResolver contentResolver = getContentResolver();
                                                                            MimeTypeMap mime = MimeTypeMap.getSingleton();
                                                                            String type = contentResolver.getType(uriValidIDBack);
                                                                            String extension = mime.getExtensionFromMimeType(type);

                                                                            try (InputStream inputStream = contentResolver.openInputStream(uriValidIDBack)) {
                                                                                if (inputStream != null) {
                                                                                    byte[] byteArray = IOUtils.toByteArray(inputStream);
                                                                                    RequestBody partnerIDBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(partnerID));
                                                                                    RequestBody requestFile = RequestBody.create(MediaType.parse(type), byteArray);

                                                                                    MultipartBody.Part imagePart = MultipartBody.Part.createFormData("image", "image." + extension, requestFile);

                                                                                    Call<ResponseBody> call1 = apiService.uploadValidIDBackImage(partnerIDBody, imagePart);
                                                                                    call1.enqueue(new Callback<ResponseBody>() {
                                                                                        @Override
                                                                                        public void onResponse(@NonNull Call<ResponseBody> call1, @NonNull Response<ResponseBody> response1) {
                                                                                            // Only the valid-ID-back upload, or its absence,
                                                                                            // hides the loading overlay, with "Registered
                                                                                            // Successfully" or its upload's failure. The other
                                                                                            // five uploads run concurrently with it, so this
                                                                                            // toast does not wait for them, and they may
                                                                                            // finish before or after it.
                                                                                            if (response1.isSuccessful()) {
                                                                                                // The preview resets to the ID-back placeholder
                                                                                                // before the overlay is hidden.
                                                                                                imgView_ValidIDBack.setImageResource(R.drawable.idback);
                                                                                                loadingOverlay.setVisibility(View.GONE);
                                                                                                lottieAnimationView.cancelAnimation();
                                                                                                lottieAnimationView.setVisibility(View.GONE);
                                                                                                Toast.makeText(RegisterActivity.this, "Registered Successfully" , Toast.LENGTH_LONG).show();
                                                                                            } else {
                                                                                                // A non-2xx upload response ends the chain with the
                                                                                                // HTTP reason phrase.
                                                                                                loadingOverlay.setVisibility(View.GONE);
                                                                                                lottieAnimationView.cancelAnimation();
                                                                                                lottieAnimationView.setVisibility(View.GONE);
                                                                                                Toast.makeText(RegisterActivity.this, "Image Failure: " + response1.message(), Toast.LENGTH_LONG).show();
                                                                                            }
                                                                                        }

                                                                                        @Override
                                                                                        public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                                                                                            loadingOverlay.setVisibility(View.GONE);
                                                                                            lottieAnimationView.cancelAnimation();
                                                                                            lottieAnimationView.setVisibility(View.GONE);
                                                                                            Toast.makeText(RegisterActivity.this, "Image Failure: " + t.getMessage(), Toast.LENGTH_LONG).show();
                                                                                        }
                                                                                    });
                                                                                }
                                                                            } catch (IOException e) {
                                                                                // A read error on this last image must also hide the
                                                                                // overlay, because no upload callback will run to do
                                                                                // it.
                                                                                e.printStackTrace();
                                                                                loadingOverlay.setVisibility(View.GONE);
                                                                                lottieAnimationView.cancelAnimation();
                                                                                lottieAnimationView.setVisibility(View.GONE);
                                                                                Toast.makeText(RegisterActivity.this, "Image Failure: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                                                            }
                                                                        } else {
                                                                            // With no back-of-ID image, nothing else ends the
                                                                            // chain, so success is announced here while any
                                                                            // other uploads may still be running.
                                                                            loadingOverlay.setVisibility(View.GONE);
                                                                            lottieAnimationView.cancelAnimation();
                                                                            lottieAnimationView.setVisibility(View.GONE);
                                                                            Toast.makeText(RegisterActivity.this, "Registered Successfully" , Toast.LENGTH_LONG).show();
                                                                        }
                                                                    } else {
                                                                        // Handle the case where the response indicates failure
                                                                        loadingOverlay.setVisibility(View.GONE);
                                                                        lottieAnimationView.cancelAnimation();
                                                                        lottieAnimationView.setVisibility(View.GONE);
                                                                        // Reached on a 2xx with no body or with isSuccess()
                                                                        // false. The server's message is appended when a
                                                                        // body exists; otherwise an empty string is
                                                                        // appended.
                                                                        Toast.makeText(RegisterActivity.this, "Registration Failed: " + (registerResponse != null ? registerResponse.getMessage() : ""), Toast.LENGTH_LONG).show();
                                                                    }
                                                                } else {
                                                                    // Handle the case where the response is unsuccessful
                                                                    loadingOverlay.setVisibility(View.GONE);
                                                                    lottieAnimationView.cancelAnimation();
                                                                    lottieAnimationView.setVisibility(View.GONE);
                                                                    // Non-2xx from register. response.message() is the
                                                                    // HTTP reason phrase.
                                                                    Toast.makeText(RegisterActivity.this, "Registration Failed: " + response.message(), Toast.LENGTH_LONG).show();
                                                                }
                                                            }

                                                            @Override
                                                            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                                                                // Handle the error
                                                                loadingOverlay.setVisibility(View.GONE);
                                                                lottieAnimationView.cancelAnimation();
                                                                lottieAnimationView.setVisibility(View.GONE);
                                                                // Network or conversion failure of the register call
                                                                // itself. No partner ID is received, so no upload
                                                                // starts.
                                                                Toast.makeText(RegisterActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
                                                            }
                                                        });
                                                    }
                                                }
                                            } else {
                                                // Non-2xx from the username check. The error body is
                                                // read and dropped, and the chain ends with a
                                                // generic toast.
                                                try {
                                                    response.errorBody().string();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                                loadingOverlay.setVisibility(View.GONE);
                                                lottieAnimationView.cancelAnimation();
                                                lottieAnimationView.setVisibility(View.GONE);
                                                Toast.makeText(RegisterActivity.this, "Response Error", Toast.LENGTH_LONG).show();
                                            }
                                        }

                                        @Override
                                        public void onFailure(@NonNull Call<ValidateUsernameResponse> call, @NonNull Throwable t) {
                                            // Transport failure of the username check. It is
                                            // logged with its stack trace under the RetrofitError
                                            // tag, then the chain ends.
                                            Log.e("RetrofitError", "Error during API call", t);
                                            loadingOverlay.setVisibility(View.GONE);
                                            lottieAnimationView.cancelAnimation();
                                            lottieAnimationView.setVisibility(View.GONE);
                                            Toast.makeText(RegisterActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            }
                            else
                            {
                                // Non-2xx from the account check. It ends the chain the same way
                                // as a non-2xx from the username check.
                                try {
                                    response.errorBody().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                loadingOverlay.setVisibility(View.GONE);
                                lottieAnimationView.cancelAnimation();
                                lottieAnimationView.setVisibility(View.GONE);
                                Toast.makeText(RegisterActivity.this, "Response Error", Toast.LENGTH_LONG).show();
                            }

                        }

                        @Override
                        public void onFailure(@NonNull Call<ValidateAccountResponse> call, @NonNull Throwable t) {
                            // Transport failure of the account check. It is logged and reported
                            // the same way as the username check's.
                            Log.e("RetrofitError", "Error during API call", t);
                            loadingOverlay.setVisibility(View.GONE);
                            lottieAnimationView.cancelAnimation();
                            lottieAnimationView.setVisibility(View.GONE);
                            Toast.makeText(RegisterActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();

                        }

                    });
                }
            }
        });

    }

    /**
     * Clears focus from each text field before the photo chooser opens. Each field is
     * null-checked, so a field that has not been bound is skipped instead of throwing.
     */
    private void clearAllFocus() {
        if (etFirstname != null) {
            etFirstname.clearFocus();
        }
        if (etMiddlename != null) {
            etMiddlename.clearFocus();
        }
        if (etLastName != null) {
            etLastName.clearFocus();
        }
        if (etStreet != null) {
            etStreet.clearFocus();
        }
        if (etBarangay != null) {
            etBarangay.clearFocus();
        }
        if (etCityMunicipality != null) {
            etCityMunicipality.clearFocus();
        }
        if (etProvince != null) {
            etProvince.clearFocus();
        }
        if (etContactNumber != null) {
            etContactNumber.clearFocus();
        }
        if (etEmail != null) {
            etEmail.clearFocus();
        }
        if (etDateOfBirth != null) {
            etDateOfBirth.clearFocus();
        }
        if (etBusinessStreet != null) {
            etBusinessStreet.clearFocus();
        }
        if (etBusinessBarangay != null) {
            etBusinessBarangay.clearFocus();
        }
        if (etBusinessCityMunicipality != null) {
            etBusinessCityMunicipality.clearFocus();
        }
        if (etBusinessProvince != null) {
            etBusinessProvince.clearFocus();
        }
        if (etUsername != null) {
            etUsername.clearFocus();
        }
        if (etPassword != null) {
            etPassword.clearFocus();
        }
    }

    private boolean validateFields() {
        // Fails only when every listed field is missing or empty
        if ((etFirstname == null || etFirstname.getText() == null || etFirstname.getText().toString().isEmpty()) &&
                (etLastName == null || etLastName.getText() == null || etLastName.getText().toString().isEmpty()) &&
                (etStreet == null || etStreet.getText() == null || etStreet.getText().toString().isEmpty()) &&
                (etBarangay == null || etBarangay.getText() == null || etBarangay.getText().toString().isEmpty()) &&
                (etCityMunicipality == null || etCityMunicipality.getText() == null || etCityMunicipality.getText().toString().isEmpty()) &&
                (etProvince == null || etProvince.getText() == null || etProvince.getText().toString().isEmpty()) &&
                (etContactNumber == null || etContactNumber.getText() == null || etContactNumber.getText().toString().isEmpty()) &&
                (etEmail == null || etEmail.getText() == null || etEmail.getText().toString().isEmpty()) &&
                (etDateOfBirth == null || etDateOfBirth.getText() == null || etDateOfBirth.getText().toString().isEmpty()) &&
                (etBusinessStreet == null || etBusinessStreet.getText() == null || etBusinessStreet.getText().toString().isEmpty()) &&
                (etBusinessBarangay == null || etBusinessBarangay.getText() == null || etBusinessBarangay.getText().toString().isEmpty()) &&
                (etBusinessCityMunicipality == null || etBusinessCityMunicipality.getText() == null || etBusinessCityMunicipality.getText().toString().isEmpty()) &&
                (etBusinessProvince == null || etBusinessProvince.getText() == null || etBusinessProvince.getText().toString().isEmpty()) &&
                (etUsername == null || etUsername.getText() == null || etUsername.getText().toString().isEmpty()) &&
                (etPassword == null || etPassword.getText() == null || etPassword.getText().toString().isEmpty())) {

            // Show a toast message
            Toast.makeText(this, "All fields are required except middle name and email.", Toast.LENGTH_SHORT).show();

            // Return false
            return false;
        }
        return true;
    }


    private MultipartBody.Part prepareFilePartFromUri(Context context, String partName, Uri fileUri) {
        ContentResolver contentResolver = context.getContentResolver();
        final String mimeType = contentResolver.getType(fileUri);

        RequestBody requestFile = new RequestBody() {
            @Override
            public MediaType contentType() {
                return mimeType != null ? MediaType.parse(mimeType) : null;
            }

            @Override
            public void writeTo(@NonNull BufferedSink sink) throws IOException {
                try (InputStream inputStream = contentResolver.openInputStream(fileUri)) {
                    sink.writeAll(Okio.buffer(Okio.source(inputStream)));
                }
            }
        };

        return MultipartBody.Part.createFormData(partName, "filename", requestFile);
    }

    /**
     * Shows a three-item chooser. Choices are matched by their label text, so renaming an option
     * string means changing the matching comparison too. Each branch checks its permission first.
     * When the permission is missing, the request is sent and the matching open call happens later
     * in onRequestPermissionsResult, and only if it is granted.
     */
    private void selectImage() {
        final CharSequence[] options = { "Take Photo", "Choose from Gallery", "Cancel" };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, (dialog, item) -> {
            if (options[item].equals("Take Photo")) {
                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSIONS_REQUEST_CAMERA);
                } else {
                    openCamera();
                }
            } else if (options[item].equals("Choose from Gallery")) {
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_READ_STORAGE);
                } else {
                    openGallery();
                }
            } else if (options[item].equals("Cancel")) {
                // Cancel only dismisses. currentSelectedImageView keeps the slot set by the
                // button, but nothing is stored because no result arrives.
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void openCamera() {
        // With no output URI in the intent, the camera app returns only a small thumbnail Bitmap
        // in the result extras under "data", which onActivityResult picks up.
        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePicture, TAKE_PHOTO);
    }

    private void openGallery() {
        // Picks from the shared external image collection. The chosen item's content URI comes
        // back as the result intent's data.
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto, PICK_IMAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each request asks for a single permission, so only the first grant result is checked. A
        // denial does nothing: no message is shown and the chooser is not reopened.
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

        // Any result other than RESULT_OK, such as the user backing out, leaves the previews and
        // URI fields as they were.
        if (resultCode == RESULT_OK) {
            Uri selectedImage = null;
            Bitmap imageBitmap = null;

            // Gallery result. The content URI is used directly, both for the preview and later for
            // the upload.
            if (requestCode == PICK_IMAGE) {
                selectedImage = data.getData();
            }

            // Camera result. Only a thumbnail bitmap is delivered, not a file.
            if (requestCode == TAKE_PHOTO) {
                imageBitmap = (Bitmap) data.getExtras().get("data");
            }

            // A camera bitmap must be written out to get a URI that the upload step can open
            // through the content resolver. If writing fails, the helper returns null, so the slot
            // is skipped at upload time even though the preview still shows the bitmap.
            Uri imageUri = (requestCode == TAKE_PHOTO) ? getImageUriFromBitmap(this, imageBitmap) : selectedImage;

            // Routes the result by reference to the slot the last image button recorded. For
            // example, tapping btnCOR sets currentSelectedImageView to imgView_COR, so a gallery
            // pick updates imgView_COR and uriCOR. If no button has set it, no branch matches and
            // the result is dropped.
            if (currentSelectedImageView == imgView_ProfilePicture) {
                // At most one of selectedImage and imageBitmap is non-null, depending on the
                // request code, so at most one of these two preview updates runs.
                if (selectedImage != null) {
                    imgView_ProfilePicture.setImageURI(selectedImage);
                }
                if (imageBitmap != null) {
                    imgView_ProfilePicture.setImageBitmap(imageBitmap);
                }
                uriProfilePicture = imageUri;
            } else if (currentSelectedImageView == imgView_COR) {
                if (selectedImage != null) {
                    imgView_COR.setImageURI(selectedImage);
                }
                if (imageBitmap != null) {
                    imgView_COR.setImageBitmap(imageBitmap);
                }
                uriCOR = imageUri;
            } else if (currentSelectedImageView == imgView_Mayor) {
                if (selectedImage != null) {
                    imgView_Mayor.setImageURI(selectedImage);
                }
                if (imageBitmap != null) {
                    imgView_Mayor.setImageBitmap(imageBitmap);
                }
                uriMayor = imageUri;
            } else if (currentSelectedImageView == imgView_DTISEC) {
                if (selectedImage != null) {
                    imgView_DTISEC.setImageURI(selectedImage);
                }
                if (imageBitmap != null) {
                    imgView_DTISEC.setImageBitmap(imageBitmap);
                }
                uriDTISEC = imageUri;
            } else if (currentSelectedImageView == imgView_ValidIDFront) {
                if (selectedImage != null) {
                    imgView_ValidIDFront.setImageURI(selectedImage);
                }
                if (imageBitmap != null) {
                    imgView_ValidIDFront.setImageBitmap(imageBitmap);
                }
                uriValidIDFront = imageUri;
            } else if (currentSelectedImageView == imgView_ValidIDBack) {
                if (selectedImage != null) {
                    imgView_ValidIDBack.setImageURI(selectedImage);
                }
                if (imageBitmap != null) {
                    imgView_ValidIDBack.setImageBitmap(imageBitmap);
                }
                uriValidIDBack = imageUri;
            }
        }
    }

    private Uri getImageUriFromBitmap(Context context, Bitmap bitmap) {
        // The millisecond timestamp gives each capture its own file name, so a new capture does
        // not overwrite a file that an earlier URI still points at.
        String fileName = "JPEG_" + System.currentTimeMillis() + "_compressed.jpg";
        File cachePath = new File(context.getCacheDir(), "images");
        // mkdirs returns false when the directory already exists, and that result is ignored. If
        // the directory cannot be created, the failure surfaces below as an IOException from the
        // stream.
        cachePath.mkdirs(); // Create directory if not exists

        File imageFile = new File(cachePath, fileName);
        // The bitmap is compressed as JPEG at quality 100, the highest setting, straight into this
        // stream. Try-with-resources closes the stream once the URI has been built, whether or not
        // an exception was thrown.
        try (FileOutputStream fos = new FileOutputStream(imageFile)) {
            // Compress bitmap
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            Uri imageUri;
            // From API 24 (N) a content URI is built through FileProvider with the authority
            // "<package name>.provider", and getUriForFile throws if no provider with that
            // authority is declared. Older versions fall back to a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(
                        context,
                        context.getApplicationContext().getPackageName() + ".provider",
                        imageFile
                );
            } else {
                imageUri = Uri.fromFile(imageFile);
            }
            return imageUri;
        } catch (IOException e) {
            // On failure the caller receives null, which it stores as the slot's URI.
            e.printStackTrace();
            return null;
        }
    }


    private void updateLabel(Calendar myCalendar, TextInputEditText dateEditText) {
        // Two-digit year: March 5, 1990 becomes "03/05/90". Locale.US keeps the output in ASCII
        // digits whatever the device locale. This text is sent as the birth date in both the
        // account check and the register call.
        String myFormat = "MM/dd/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        dateEditText.setText(sdf.format(myCalendar.getTime()));
    }

}
