package com.example.partnerapp2;

/** Application-specific resources referenced programmatically. */
public final class R {
  private R() {}

  public static final class array {
    private array() {}

    public static final int com_google_android_gms_fonts_certs = 2130903040;

    public static final int com_google_android_gms_fonts_certs_dev = 2130903041;

    public static final int com_google_android_gms_fonts_certs_prod = 2130903042;

    public static final int dropdown_items = 2130903043;

    public static final int preloaded_fonts = 2130903044;
  }

  public static final class color {
    private color() {}

    public static final int black = 2131099681;

    public static final int black2 = 2131099682;

    public static final int black3 = 2131099683;

    public static final int dirtyWhite = 2131099738;

    public static final int dirtyWhite2 = 2131099739;

    public static final int purple_200 = 2131100243;

    public static final int purple_500 = 2131100244;

    public static final int purple_700 = 2131100245;

    public static final int red = 2131100246;

    public static final int teal_200 = 2131100259;

    public static final int teal_700 = 2131100260;

    public static final int transparent = 2131100263;

    public static final int white = 2131100264;
  }

  public static final class drawable {
    private drawable() {}

    public static final int back = 2131230836;

    public static final int background = 2131230837;

    public static final int background_4 = 2131230838;

    public static final int backgroundreactangle = 2131230839;

    public static final int bg_new = 2131230840;

    public static final int btn_background = 2131230841;

    public static final int calendar = 2131230850;

    public static final int certificate = 2131230851;

    public static final int dashboard_bg = 2131230852;

    public static final int dtisec = 2131230858;

    public static final int edt_background = 2131230859;

    public static final int edt_inside = 2131230860;

    public static final int elon = 2131230861;

    public static final int ic_launcher_background = 2131230864;

    public static final int ic_launcher_foreground = 2131230865;

    public static final int id = 2131230873;

    public static final int idback = 2131230874;

    public static final int imageview_border = 2131230875;

    public static final int logo = 2131230876;

    public static final int lucio = 2131230877;

    public static final int manny = 2131230886;

    public static final int maria = 2131230887;

    public static final int mayorspermit = 2131230898;

    public static final int new_bg = 2131230937;

    public static final int partnerappicon = 2131230950;

    public static final int payment = 2131230951;

    public static final int profile_placeholder = 2131230952;

    public static final int profilepic = 2131230953;

    public static final int qrcode = 2131230954;
  }

  public static final class font {
    private font() {}

    public static final int open_sans = 2131296256;

    public static final int open_sans_bold = 2131296257;

    public static final int open_sans_extrabold = 2131296258;

    public static final int roboto_black = 2131296259;
  }

  public static final class id {
    private id() {}

    public static final int Business = 2131361795;

    public static final int BusinessImage = 2131361796;

    public static final int Name = 2131361801;

    public static final int ReferenceNumber = 2131361802;

    public static final int btnAddCommission = 2131361897;

    public static final int btnCOR = 2131361898;

    public static final int btnCancelTrans = 2131361899;

    public static final int btnConfirmCommission = 2131361900;

    public static final int btnDTISEC = 2131361901;

    public static final int btnLogin = 2131361902;

    public static final int btnLogout = 2131361903;

    public static final int btnMayor = 2131361904;

    public static final int btnPayTrans = 2131361905;

    public static final int btnProfile = 2131361906;

    public static final int btnProofOfPayment = 2131361907;

    public static final int btnRegister = 2131361908;

    public static final int btnUpdateProfile = 2131361909;

    public static final int btnValidIDBack = 2131361910;

    public static final int btnValidIDFront = 2131361911;

    public static final int btn_back = 2131361912;

    public static final int btn_qr = 2131361913;

    public static final int dpSendingOptions = 2131361974;

    public static final int dropdownTextInputLayout = 2131361983;

    public static final int editTextTextPersonName = 2131361989;

    public static final int editTextUsername = 2131361990;

    public static final int etBarangay = 2131361999;

    public static final int etBusinessBarangay = 2131362000;

    public static final int etBusinessCityMunicipality = 2131362001;

    public static final int etBusinessProvince = 2131362002;

    public static final int etBusinessStreet = 2131362003;

    public static final int etCityMunicipality = 2131362004;

    public static final int etCommissionDate = 2131362005;

    public static final int etCommissionPercentage = 2131362006;

    public static final int etContactNumber = 2131362007;

    public static final int etDateOfBirth = 2131362008;

    public static final int etEmail = 2131362009;

    public static final int etFirstname = 2131362010;

    public static final int etLastName = 2131362011;

    public static final int etMiddlename = 2131362012;

    public static final int etPassword = 2131362013;

    public static final int etPaymentAmountResult = 2131362014;

    public static final int etPaymentAmountTrans = 2131362015;

    public static final int etProvince = 2131362016;

    public static final int etStreet = 2131362017;

    public static final int etTotalBalancePaymentTrans = 2131362018;

    public static final int etTotalCommission = 2131362019;

    public static final int etTotalCommissionSummary = 2131362020;

    public static final int etTotalPayment = 2131362021;

    public static final int etTotalPaymentSummary = 2131362022;

    public static final int etUsername = 2131362023;

    public static final int et_TransInfoPaymentAmount = 2131362024;

    public static final int et_TransInfoPaymentDate = 2131362025;

    public static final int et_TransInfoPaymentMethod = 2131362026;

    public static final int imageView = 2131362069;

    public static final int imageView2 = 2131362070;

    public static final int imgViewProfile = 2131362071;

    public static final int imgView_COR = 2131362072;

    public static final int imgView_DTISEC = 2131362073;

    public static final int imgView_Mayor = 2131362074;

    public static final int imgView_PTProfilePicture = 2131362075;

    public static final int imgView_PartnerImage = 2131362076;

    public static final int imgView_ProfilePicture = 2131362077;

    public static final int imgView_ProofOfPayment = 2131362078;

    public static final int imgView_QRCode = 2131362079;

    public static final int imgView_TransInfo_ProofOfPayment = 2131362080;

    public static final int imgView_ValidIDBack = 2131362081;

    public static final int imgView_ValidIDFront = 2131362082;

    public static final int imgView_sAgentImage = 2131362083;

    public static final int imgView_srAgentImage = 2131362084;

    public static final int incompleteTransactionRecyclerView = 2131362087;

    public static final int incomplete_shimmer_view_container = 2131362088;

    public static final int incompletelistContainer = 2131362089;

    public static final int linearLayout = 2131362107;

    public static final int linearLayout2 = 2131362108;

    public static final int linearLayout3 = 2131362109;

    public static final int linearLayout4 = 2131362110;

    public static final int linearLayout6 = 2131362111;

    public static final int linearLayout7 = 2131362112;

    public static final int listContainer = 2131362113;

    public static final int loadingAnimationView = 2131362116;

    public static final int loadingOverlay = 2131362117;

    public static final int paidTransactionRecyclerView = 2131362204;

    public static final int paymentTransLoadingAnimationView = 2131362213;

    public static final int paymentTransLoadingOverlay = 2131362214;

    public static final int progressBar = 2131362221;

    public static final int registerLink = 2131362228;

    public static final int relTabLayout = 2131362229;

    public static final int scLoadingAnimationView = 2131362243;

    public static final int scLoadingOverlay = 2131362244;

    public static final int shimmer_view_container = 2131362267;

    public static final int swipeReferesh = 2131362306;

    public static final int swipe_refresh_layout = 2131362307;

    public static final int tabLayout = 2131362308;

    public static final int textInputLayout = 2131362326;

    public static final int textView = 2131362331;

    public static final int textView2 = 2131362332;

    public static final int textView3 = 2131362333;

    public static final int textView4 = 2131362334;

    public static final int textViewBalance = 2131362335;

    public static final int textViewCommissionAmount = 2131362336;

    public static final int textViewDashFirstName = 2131362337;

    public static final int textViewDashLastName = 2131362338;

    public static final int textViewDashPaidCommission = 2131362339;

    public static final int textViewDashTotalCommission = 2131362340;

    public static final int textViewTransType = 2131362341;

    public static final int transLoadingAnimationView = 2131362360;

    public static final int transLoadingOverlay = 2131362361;

    public static final int tvAgentIDResult = 2131362370;

    public static final int tvAgentIDSummary = 2131362371;

    public static final int tvAgentIDTrans = 2131362372;

    public static final int tvAgentName = 2131362373;

    public static final int tvAgentNameSummary = 2131362374;

    public static final int tvAgentNameTrans = 2131362375;

    public static final int tvUnpaidBalance = 2131362376;

    public static final int txtTransaction = 2131362377;

    public static final int txtUnpaidReferenceNumber = 2131362378;

    public static final int txt_TransInfoPartnerID = 2131362379;

    public static final int txt_TransInfoPartnerName = 2131362380;

    public static final int unpaidTransactionRecyclerView = 2131362384;

    public static final int unpaid_shimmer_view_container = 2131362385;

    public static final int unpaidlistContainer = 2131362386;

    public static final int viewpager = 2131362396;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_balance_payment_transaction = 2131558428;

    public static final int activity_dashboard = 2131558429;

    public static final int activity_main = 2131558430;

    public static final int activity_payment_transaction = 2131558431;

    public static final int activity_qrcode = 2131558432;

    public static final int activity_register = 2131558433;

    public static final int activity_scan_result = 2131558434;

    public static final int activity_splash_screen = 2131558435;

    public static final int activity_summary = 2131558436;

    public static final int activity_transaction = 2131558437;

    public static final int activity_transaction_details = 2131558438;

    public static final int activity_update_profile = 2131558439;

    public static final int dropdown_menu_popup_item = 2131558456;

    public static final int fragment_incomplete = 2131558457;

    public static final int fragment_not_paid = 2131558458;

    public static final int fragment_paid = 2131558459;

    public static final int shimmer_transaction = 2131558526;

    public static final int unpaid_transaction = 2131558528;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 2131689472;

    public static final int ic_launcher_round = 2131689473;
  }

  public static final class raw {
    private raw() {}

    public static final int loading_animation = 2131820544;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 2131886108;

    public static final int hello_blank_fragment = 2131886127;

    public static final int image_desc = 2131886130;
  }

  public static final class style {
    private style() {}

    public static final int ButtonStyleTextColor = 2131951886;

    public static final int MyButtonTheme = 2131951909;

    public static final int Theme_PartnerApp2 = 2131952207;
  }

  public static final class xml {
    private xml() {}

    public static final int backup_rules = 2132082688;

    public static final int data_extraction_rules = 2132082689;

    public static final int file_paths = 2132082690;
  }
}
