/*
 * Declares the app's HTTP calls as a Retrofit interface. Each method maps to one relative server
 * path, and Retrofit builds the request from the annotations. Each method returns a Call that
 * sends nothing until execute() or enqueue() runs it. Ids returned by some calls feed others:
 * Login and DashboardInfo carry a PartnerID, the transaction rows carry AgentID and CommissionID,
 * and InsertPaymentResponse carries a PaymentID. Reads and payment actions go as GET query
 * strings, registration and login as form-encoded POST bodies, and images as multipart POSTs.
 */
package com.example.partnerapp2.apiservice;

import com.example.partnerapp2.model.CancelResponse;
import com.example.partnerapp2.model.CommissionResponse;
import com.example.partnerapp2.model.DashboardInfo;
import com.example.partnerapp2.model.IncompleteTransaction;
import com.example.partnerapp2.model.InsertPaymentResponse;
import com.example.partnerapp2.model.Login;
import com.example.partnerapp2.model.PaidTransaction;
import com.example.partnerapp2.model.PaymentResponse;
import com.example.partnerapp2.model.RegisterResponse;
import com.example.partnerapp2.model.ScanResultInformation;
import com.example.partnerapp2.model.TransactionInformation;
import com.example.partnerapp2.model.UnpaidTransaction;
import com.example.partnerapp2.model.ValidateAccountResponse;
import com.example.partnerapp2.model.ValidateUsernameResponse;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * A Call instance runs only once, and calling execute() or enqueue() on a used one throws
 * IllegalStateException, so a retry needs clone() first.
 */
public interface ApiService {

    @FormUrlEncoded //Encoded na Form
    @POST("public/Partner/Register.php") // Endpoint
    Call<RegisterResponse> register(
            @Field("Firstname") String Firstname,
            @Field("MiddleName") String MiddleName,
            @Field("Lastname") String Lastname,
            @Field("ContactNumber") String ContactNumber,
            @Field("Email") String Email,
            @Field("DateOfBirth") String DateOfBirth,
            @Field("Street") String Street,
            @Field("Barangay") String Barangay,
            @Field("City_Municipality") String City_Municipality,
            @Field("Province") String Province,
            @Field("BusinessName") String BusinessName,
            @Field("BusinessStreet") String BusinessStreet,
            @Field("BusinessBarangay") String BusinessBarangay,
            @Field("BusinessCity_Municipality") String BusinessCity_Municipality,
            @Field("BusinessProvince") String BusinessProvince,
            @Field("Username") String Username,
            @Field("Password") String Password,
            @Field("ValidIDFront") String ValidIDFront,
            @Field("ValidIDBack") String ValidIDBack,
            @Field("ValidID2Front") String ValidID2Front,
            @Field("ValidID2Back") String ValidID2Back,
            @Field("CertificateOfRegistration") String CertificateOfRegistration,
            @Field("MayorsPermit") String MayorsPermit,
            @Field("DTI_SEC") String DTI_SEC,
            @Field("ProfilePicture") String ProfilePicture
    );

    /**
     * The reply is decoded as a list rather than one object, so callers read PartnerID from an
     * element and must check for an empty list before get(0).
     */
    @FormUrlEncoded
    @POST("public/Partner/Login.php") // Endpoint
    Call<List<Login>> getLogin(
        @Field("username") String username,
        @Field("password") String password
    );

    /**
     * partnerID goes as a named text part. The image part has no name in its annotation because a
     * MultipartBody.Part carries its own form name and file name, as one built with
     * MultipartBody.Part.createFormData(name, fileName, body) does. The raw ResponseBody reply
     * must be closed by the caller.
     */
    @Multipart
    @POST("public/Partner/image/UploadProfilePicture.php")
    Call<ResponseBody> uploadImage(
            @Part("partnerID") RequestBody partnerID,
            @Part MultipartBody.Part image
    );

    /**
     * Same request shape as uploadImage; only the path tells the server which document this file
     * is.
     */
    @Multipart
    @POST("public/Partner/image/UploadValidIDFront.php")
    Call<ResponseBody> uploadValidIDFrontImage(
            @Part("partnerID") RequestBody partnerID,
            @Part MultipartBody.Part image
    );

    @Multipart
    @POST("public/Partner/image/UploadValidIDBack.php")
    Call<ResponseBody> uploadValidIDBackImage(
            @Part("partnerID") RequestBody partnerID,
            @Part MultipartBody.Part image
    );

    @Multipart
    @POST("public/Partner/image/UploadCOR.php")
    Call<ResponseBody> uploadCORImage(
            @Part("partnerID") RequestBody partnerID,
            @Part MultipartBody.Part image
    );

    @Multipart
    @POST("public/Partner/image/UploadMayor.php")
    Call<ResponseBody> uploadMayorImage(
            @Part("partnerID") RequestBody partnerID,
            @Part MultipartBody.Part image
    );

    @Multipart
    @POST("public/Partner/image/UploadDTISEC.php")
    Call<ResponseBody> uploadDTISECImage(
            @Part("partnerID") RequestBody partnerID,
            @Part MultipartBody.Part image
    );

    /**
     * Retrofit URL-encodes each query value, so a space in a name is sent as %20. A null argument
     * leaves its key out of the URL entirely.
     */
    @GET("public/Partner/ValidateAccount.php")
    Call<ValidateAccountResponse> validateAccount(
            @Query("firstname") String firstname,
            @Query("middlename") String middlename,
            @Query("lastname") String lastname,
            @Query("email") String email,
            @Query("contactNumber") String contactNumber,
            @Query("birthdate") String birthdate
    );

    /**
     * The double amount is turned into text with String.valueOf, so 150 is sent as amount=150.0.
     * The PaymentID in the reply is the kind of id that uploadReceipt and
     * getTransactionInformation take.
     */
    @GET("public/Partner/InsertPayment.php")
    Call<InsertPaymentResponse> insertPayment(
            @Query("amount") double amount,
            @Query("paymentMethod") String paymentMethod,
            @Query("commissionID") int commissionID,
            @Query("partnerID") int partnerID
    );

    @GET("public/Partner/ValidateUsername.php")
    Call<ValidateUsernameResponse> validateUsername(
            @Query("username") String username
    );

    @GET("public/Partner/DashboardInfo.php")
    Call<List<DashboardInfo>> getDashboardInfo(
            @Query("partnerID") int partnerID
    );

    /**
     * This call and the two after it take the same partnerID query and differ only by path and
     * element type. Incomplete and unpaid rows carry the CommissionID that cancelPayment,
     * getCommissionInfo and insertPayment take.
     */
    @GET("public/Partner/IncompleteTransactions.php")
    Call<List<IncompleteTransaction>> getIncompleteTransactions(
            @Query("partnerID") int partnerID
    );

    @GET("public/Partner/PaidTransactions.php")
    Call<List<PaidTransaction>> getTransactions(
            @Query("partnerID") int partnerID
    );

    @GET("public/Partner/UnpaidTransactions.php")
    Call<List<UnpaidTransaction>> getUnpaidTransactions(
            @Query("partnerID") int partnerID
    );

    @GET("public/Partner/CancelCommission.php")
    Call<List<CancelResponse>> cancelPayment(
            @Query("commissionID") int commissionID
    );

    @GET("public/Partner/CommissionInformation.php")
    Call<List<CommissionResponse>> getCommissionInfo(
            @Query("commissionID") int commissionID
    );

    /**
     * agentID is the value carried by ScanResultInformation, CommissionResponse and the
     * transaction rows.
     */
    @GET("public/Partner/ScanResultInformation.php")
    Call<List<ScanResultInformation>> getScanResult(
            @Query("agentID") int agentID
    );

    /**
     * Query pairs follow parameter order, for example amount=250.5&agentID=3&partnerID=7. The
     * reply is decoded as a single PaymentResponse, not a list.
     */
    @GET("public/Partner/PaymentTransaction.php")
    Call<PaymentResponse> getPayment(
            @Query("amount") double amount,
            @Query("agentID") int agentID,
            @Query("partnerID") int partnerID
    );

    /**
     * Like the image uploads, but keyed by a paymentID text part that the caller must wrap in a
     * RequestBody first.
     */
    @Multipart
    @POST("public/Partner/image/UploadReceipt.php")
    Call<ResponseBody> uploadReceipt(
            @Part("paymentID") RequestBody paymentID,
            @Part MultipartBody.Part image
    );

    /**
     * The query key is PaymentID with capitals, unlike the lowercase keys elsewhere, so renaming
     * the annotation changes the URL sent.
     */
    @GET("public/Partner/TransactionInformation.php")
    Call<List<TransactionInformation>> getTransactionInformation (
            @Query("PaymentID") int PaymentID
    );
}
