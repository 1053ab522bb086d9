/*
 * Drives RegisterActivity against the server from StandIn, with camera and storage permissions
 * granted before each test builds a new activity. fillForm sets every text field to its resource
 * entry name plus a tag, so that each attempt differs and stored values can be matched. It sets
 * the birth date through the DatePickerDialog. pickImage answers a slot's photo dialog with a
 * gallery URI or a camera bitmap, and press clicks Register and returns the next toast. The tests
 * cover a full registration with a sign-in afterwards, registration without or with an unreadable
 * ID back, and the stops for an empty field, an existing account, a taken username and a stopped
 * server.
 */
package com.example.partnerapp2;

import static com.example.partnerapp2.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import partnerserver.PartnerServer;

/** Registering a partner, images included, then signing in with the new account. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * The date of birth is left out of this list because it is set only through the picker.
     */
    private static final int[] FIELDS = {R.id.etFirstname, R.id.etMiddlename, R.id.etLastName, R.id.etContactNumber,
            R.id.etEmail, R.id.etStreet, R.id.etBarangay, R.id.etCityMunicipality, R.id.etProvince,
            R.id.etBusinessStreet, R.id.etBusinessBarangay, R.id.etBusinessCityMunicipality,
            R.id.etBusinessProvince, R.id.etUsername, R.id.etPassword};

    private RegisterActivity activity;

    @Before
    public void openScreen() {
        // The grants come before the activity is built, and the @Before method runs again for each
        // test, so every test starts with a new activity and these grants.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    /** Fills every field with its own name plus the given tag; the date goes through the picker. */
    private void fillForm(String tag) {
        for (int id : FIELDS) {
            ((EditText) activity.findViewById(id)).setText(activity.getResources().getResourceEntryName(id) + tag);
        }
        activity.findViewById(R.id.etDateOfBirth).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from 0, so 1990, 0, 2 is January 2, 1990, expected in the field as
        // "01/02/90".
        picker.updateDate(1990, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled so that work posted by the dialog's button has run before the field
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a slot's button and answers the "Add Photo!" dialog's option with the given result. */
    private void pickImage(int button, int option, Intent result) {
        activity.findViewById(button).performClick();
        // Option 1 is answered with a gallery URI and option 0 with a bitmap under the "data"
        // extra, matching the two kinds of result used in the tests.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
    }

    private String press() throws InterruptedException {
        activity.findViewById(R.id.btnRegister).performClick();
        // Any toast ends the wait, so callers reset ShadowToast first whenever an earlier toast is
        // still the latest.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registersWithImagesAndSignsIn() throws Exception {
        PartnerServer server = StandIn.server();
        fillForm("-new");
        assertEquals("01/02/90", ((EditText) activity.findViewById(R.id.etDateOfBirth)).getText().toString());
        pickImage(R.id.btnProfile, 1, new Intent().setData(StandIn.galleryImage(activity, "profilepic.png")));
        pickImage(R.id.btnValidIDBack, 0,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));

        assertEquals("Registered Successfully", press());
        // The newest partner is the last in the server's list.
        Map<String, String> partner = server.partners.get(server.partners.size() - 1);
        String id = partner.get("PartnerID");
        // The images are uploaded after the Register reply, so the record first lacks the picture
        // name and the test waits for it.
        await(() -> partner.containsKey("ProfilePicture") && !partner.get("ProfilePicture").isEmpty());
        assertEquals("etFirstname-new", partner.get("Firstname"));
        assertEquals("etBusinessProvince-new", partner.get("BusinessProvince"));
        assertEquals("01/02/90", partner.get("DateOfBirth"));
        // The name is the field, "_", the partner ID and the extension of the uploaded file name,
        // here ".png".
        assertEquals("ProfilePicture_" + id + ".png", partner.get("ProfilePicture"));
        // An equal byte count shows that the gallery file was uploaded unchanged.
        assertEquals(Files.size(Path.of("src/main/res/drawable/profilepic.png")),
                server.photos.get("ProfilePicture/" + partner.get("ProfilePicture")).length);
        assertNotNull(server.photos.get("Documents/" + partner.get("ValidIDBack")));

        MainActivity signIn = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Whatever MainActivity started while being set up is dropped, so the read after login
        // sees only the login's navigation.
        StandIn.dropStartedActivities(signIn);
        ((EditText) signIn.findViewById(R.id.editTextUsername)).setText("etUsername-new");
        ((EditText) signIn.findViewById(R.id.etPassword)).setText("etPassword-new");
        signIn.findViewById(R.id.btnLogin).performClick();
        await(() -> shadowOf(signIn).peekNextStartedActivity() != null);
        assertEquals(Dashboard.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
    }

    /** Without a valid ID's back the success still shows; an ID's back gone before its upload is told of. */
    @Test
    public void registersWithoutAnIdBackAndTellsOfAnUnreadableOne() throws Exception {
        StandIn.server();
        fillForm("-noid");
        assertEquals("Registered Successfully", press());
        // No image was picked, and the loading overlay must still be hidden after success.
        assertEquals(View.GONE, activity.findViewById(R.id.transLoadingOverlay).getVisibility());

        // A new tag gives another name, email and username, so the same activity can register
        // again without hitting the existing-account checks.
        fillForm("-gone");
        pickImage(R.id.btnValidIDBack, 1, new Intent().setData(StandIn.galleryImage(activity, "idback.png")));
        // The copy behind the content URI is deleted after picking, so reading it for the upload
        // fails.
        new File(activity.getCacheDir(), "images/idback.png").delete();
        // The earlier success toast is cleared so that press waits for the new reply.
        ShadowToast.reset();
        assertTrue(press().startsWith("Image Failure: "));
        assertEquals(View.GONE, activity.findViewById(R.id.transLoadingOverlay).getVisibility());
    }

    @Test
    public void emptyFieldExistingAccountTakenUsernameOrServerDownStopRegistration() throws Exception {
        PartnerServer server = StandIn.server();
        StandIn.registerPartner("Dana", "dana.taken", "pw");
        // The partner count is noted so the test can show that none of the three refusals stores a
        // partner.
        int stored = server.partners.size();

        fillForm("-x");
        ((EditText) activity.findViewById(R.id.etFirstname)).setText("");
        assertEquals("Please complete all the fields", press());

        fillForm("-y");
        ((EditText) activity.findViewById(R.id.etEmail)).setText("dana.taken@mail.test");
        ShadowToast.reset();
        assertEquals("Account Existed", press());

        fillForm("-z");
        ((EditText) activity.findViewById(R.id.etUsername)).setText("dana.taken");
        ShadowToast.reset();
        assertEquals("Username already exists. Please try generating a new username.", press());
        assertTrue(server.partners.size() == stored);

        fillForm("-w");
        // Stopping the server makes the requests fail. The finally block starts a new, empty one
        // so that later tests still have a server.
        StandIn.stop();
        try {
            ShadowToast.reset();
            assertTrue(press().startsWith("Error: "));
            assertEquals(View.GONE, activity.findViewById(R.id.transLoadingOverlay).getVisibility());
        } finally {
            StandIn.server();
        }
    }
}
