/*
 * Hosts the app's main screen: a navigation drawer around a NavController host, a profile header,
 * an event banner, and the permission and service-start logic for Bluetooth communication.
 * onCreate sets up data binding, the drawer toggle, destination changes and the LiveData
 * observers, and those observers feed state back through public fields such as currentModule,
 * profiles and hasProfiles. Permission handling runs as a chain: onStart asks for Bluetooth
 * permissions (Android 12 and up) or location permissions, handlePermissionRequest either goes on
 * or shows a rationale dialog, and onRequestPermissionsResult and requestBackgroundLocation report
 * outcomes to ExceptionRepository, with granted paths ending in startCommunicationServiceIfNeeded.
 * The service itself is bound either by the BLE availability collector or by updateModuleState,
 * once both a module and BLE are present.
 */
package com.dalvono.merlin.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.ServiceConnection
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.core.view.GravityCompat
import androidx.databinding.DataBindingUtil
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.Navigation
import app.banner.BluetoothScanDialogListener
import app.banner.EventBannerController
import app.banner.LocationOrFindingDialogListener
import app.banner.MainActivityClickListener
import app.banner.MainActivityLocationObserver
import app.banner.MainActivityNavObserver
import app.banner.MainActivityStateObserver
import app.banner.MerlinBaseActivity
import app.banner.PermissionRationaleClickListener
import app.availability.BleAvailabilityMonitor
import ble.ConnectionManager
import app.callback.CallbackAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.messaging.FirebaseMessaging
import com.dalvono.merlin.consumer.R
import com.dalvono.merlin.service.swallow.MerlinAppCommunicationService
import com.dalvono.swallow.core.models.communication.ServiceMode
import app.comm.model.CommunicationSessionManager
import app.repository.DevicePreferences
import app.repository.ModelStore
import app.repository.SessionManager
import app.repository.SessionRepository
import app.binding.MainActivityBinding as ActivityMainBinding
import app.binding.ProfileHeaderBinding2 as NavHeaderMainBinding
import app.ui.drawer.DrawerToggle
import app.events.EventId
import app.events.ExceptionRepository
import app.events.MainSubscriber
import keyboard.KeyboardUtils
import kotlinx.android.synthetic.main.activity_main.*
import listener.FailureCallbackAdapter
import app.log.LogFormatter
import app.share.ShareUtils
import app.model.Module
import app.model.Profile
import ui.permission.PermissionDialogClickListener
import app.monitor.SoundManager
import app.viewmodel.MainViewModel
import app.viewmodel.ProfileConsumer

class MainActivity : MerlinBaseActivity(), NavigationView.OnNavigationItemSelectedListener,
    NavController.OnDestinationChangedListener {
    /**
     * These overrides give MerlinBaseActivity the service class to use and a place to keep its
     * ServiceConnection, which is held only in the private field below.
     */
    override fun getServiceConnection()= serviceConnection
    override fun getServiceClass()= MerlinAppCommunicationService::class.java
    override fun setServiceConnection(connection: ServiceConnection?) {
        serviceConnection = connection
    }
    /**
     * Entries listed under the profile group by refreshNavigationMenu; while this is null that
     * group stays empty, even when hasProfiles is true.
     */
    @JvmField
    var profiles: List<Profile>? = null
    /**
     * Picks the menu that refreshNavigationMenu inflates: the profiles menu when true, the plain
     * drawer menu when false.
     */
    @JvmField
    var hasProfiles = false

    // Read by the banner observers and the push-token callbacks.
    @JvmField
    val logger = ShareUtils.createLogger("Main")
    private var serviceConnection: ServiceConnection? = null
    private lateinit var binding : ActivityMainBinding
    private lateinit var headerBinding: NavHeaderMainBinding
    /**
     * The last non-profile drawer entry chosen; it starts at the live entry, matching the item
     * checked in onCreate, and is checked again after every menu rebuild.
     */
    private var selectedNavItemId: Int = R.id.nav_live
    /**
     * Compared by profileId in refreshNavigationMenu to decide which profile entry is shown as
     * checked.
     */
    @JvmField
    var selectedProfile: Profile? = null
    // Set by MainActivityStateObserver (mode 1) when the selected module changes.
    @JvmField
    var currentModule: Module? = null
    /**
     * Created in onCreate; onResume and onDestroy read its view model, so both depend on onCreate
     * having run first, which the activity lifecycle ensures.
     */
    private lateinit var activityEventHelper:EventBannerController<MainActivity>
    /**
     * Scoped to this activity by viewModels(), so it survives configuration changes and is shared
     * with both bindings set up in onCreate.
     */
    val viewModel : MainViewModel by viewModels()

    // Drawer
    private var drawerEnabled: Boolean = false
    lateinit var drawerToggle: DrawerToggle


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set before any synthetic view below (nav_view,
        // textview_app_version, toolbar, drawer_layout) is read, because those views are looked up
        // in it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        binding.lifecycleOwner = this
        binding.viewModel = viewModel
        // Matches the initial selectedNavItemId, so the live entry shows as selected at start.
        nav_view.setCheckedItem(R.id.nav_live)
        nav_view.setNavigationItemSelectedListener(this)

        // Set app version
        textview_app_version.text = getString(
            R.string.app_version,
            getString(R.string.app_name), "2.0.2.0", "024"
        )

        // Finish initializing Nav Header binding
        headerBinding = DataBindingUtil.bind<NavHeaderMainBinding>(binding.navView.getHeaderView(0))!!
        // The header, the first header view of the navigation view, gets the same view model and
        // lifecycle owner, so its bindings follow profile changes.
        headerBinding.lifecycleOwner = this
        headerBinding.setProfile(viewModel)
        headerBinding.title.setOnClickListener(MainActivityClickListener(this, 0))

        // This must come before the toggle is built and before the destination listener is added,
        // because onDestinationChanged dereferences supportActionBar with !! and NavController
        // calls a newly added listener at once when it already has a destination.
        setSupportActionBar(toolbar)

        // Setup Navigation front end
        drawerToggle = DrawerToggle(this, drawer_layout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        // The back arrow and the click listener below are what the toolbar shows once
        // onDestinationChanged turns the drawer indicator off and home-as-up on.
        drawerToggle.setHomeAsUpIndicator(R.drawable.ic_arrow_back)
        drawerToggle.toolbarNavigationClickListener = MainActivityClickListener(this, 1)
        drawer_layout.addDrawerListener(drawerToggle)
        // Aligns the toggle's icon with the drawer's current open or closed state.
        drawerToggle.syncState()
        // Registered after the toggle exists, because the callback updates drawerToggle.
        getNavController().addOnDestinationChangedListener(this)

        //Firebase
        FirebaseMessaging.getInstance().token
            .addOnSuccessListener(CallbackAdapter(this, 11))
            .addOnFailureListener(FailureCallbackAdapter(this, 10))

        //======Event Banner & Controller ==========================
        val subscriber = MainSubscriber()
        val vwBanner = findViewById<CardView>(R.id.vwBanner)
        val btnBannerIcon = findViewById<FloatingActionButton>(R.id.btnBannerIcon)

        // The controller gets the banner card and icon button found just above; its view model is
        // then used by the app bar's content binding and by the subscriber registration in
        // onResume and onDestroy.
        activityEventHelper = EventBannerController(
            this,
            subscriber,
            vwBanner,
            btnBannerIcon
        )
        binding.appBar.contentBinding.setViewModel(activityEventHelper.viewModel)

        // View Model
        with(viewModel) {
            // Each observer class takes a mode number, so one class serves several LiveData. With
            // the activity as lifecycle owner, updates arrive only while it is started and stop
            // once it is destroyed.
            hasDataData.observe(this@MainActivity, MainActivityStateObserver(this@MainActivity, 0))
            selectedProfileData.observe(this@MainActivity, MainActivityNavObserver(this@MainActivity, 0))
            profilesData.observe(this@MainActivity, MainActivityLocationObserver(this@MainActivity, 0))
            profileSelectionData.observe(this@MainActivity, MainActivityStateObserver(this@MainActivity, 1))
            isLoadingData.observe(this@MainActivity, MainActivityNavObserver(this@MainActivity, 1))
            isConnectedData.observe(this@MainActivity, MainActivityLocationObserver(this@MainActivity, 1))
        }

        // Bind the communication service once BLE becomes available
        lifecycleScope.launchWhenStarted {
            // launchWhenStarted suspends this collection while the activity is below STARTED. Each
            // emitted availability value is checked, and the service is bound only when no session
            // has started, BLE is available and a module is known.
            BleAvailabilityMonitor.bleFeatureAvailable.collect { isAvailable ->
                if (!CommunicationSessionManager.started && isAvailable) {
                    // With no module yet, nothing binds here; updateModuleState does the same bind
                    // once the module arrives.
                    if (currentModule != null) bindServiceComponent(this@MainActivity)
                }
            }
        }

        viewModel.isBleOnData.observe(this, MainActivityStateObserver(this, 2))

    }





    public override fun onResume() {
        super.onResume()
        // Sound stays off while the activity is in the foreground and is switched back on in
        // onPause, before the superclass call there.
        SoundManager.setSoundEnabled(false)
        val bannerViewModel = activityEventHelper.viewModel
        bannerViewModel.subscriber.addOnPropertyChangedCallback(bannerViewModel.propertyCallback)
        // Each resume registers the banner subscriber, so events reported to ExceptionRepository
        // reach the banner.
        // The subscriber is registered once; a second registration would push each update twice.
        if (bannerViewModel.subscriber !in ExceptionRepository.listeners) {
            ExceptionRepository.listeners.add(bannerViewModel.subscriber)
            // Events raised before (no module at start) reach it too.
            bannerViewModel.subscriber.update(ExceptionRepository.INSTANCE)
        }
    }

    public override fun onPause() {
        SoundManager.setSoundEnabled(true)
        super.onPause()
    }

    override fun onDestroy() {
        // Undoes the registration made in onResume, so the repository no longer holds the
        // destroyed activity's subscriber; the next instance registers its own when it resumes.
        ExceptionRepository.listeners.remove(activityEventHelper.viewModel.subscriber)
        super.onDestroy()
    }

    protected override fun onStart() {
        super.onStart()
        // Runs on every start, so permissions changed in system settings while the app was in the
        // background are checked again on return.
        requestBluetoothPermissions()
    }

    /**
     * Android 12 and up asks for the two runtime Bluetooth permissions under code 102. Older
     * versions ask for fine location under code 101 and add background location only on API 29,
     * where it can be requested together with fine location. Example: API 29 asks for both in one
     * request, while API 30 asks for fine location only and leaves background to
     * requestBackgroundLocation.
     */
    fun requestBluetoothPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val permissions : MutableList<String> = ArrayList()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                permissions.add(Manifest.permission.BLUETOOTH_CONNECT)
                permissions.add(Manifest.permission.BLUETOOTH_SCAN)
            }
            if (permissions.isNotEmpty()) {
                handlePermissionRequest(permissions.toTypedArray(), REQUEST_BLUETOOTH_PERMISSIONS)
            }
        } else {
            logger.logger.debug(LogFormatter.format("Permission - Checking Permission for BLE"))
            val permissions : MutableList<String> = ArrayList()
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
            if(Build.VERSION.SDK_INT == Build.VERSION_CODES.Q)
                permissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)

            handlePermissionRequest(permissions.toTypedArray(), REQUEST_LOCATION_PERMISSIONS)
        }
    }

    /**
     *  Continues if the permissions are granted, otherwise shows the rationale dialog
     */
    fun handlePermissionRequest(permissions: Array<String>, requestCode: Int) {
        logger.debug("Checking for permissions $permissions, requestCode = $requestCode")
        // checkSelfPermission returns 0 for granted and -1 for denied, so the sum equals
        // PERMISSION_GRANTED only when every permission is granted. With two permissions and one
        // denied, the sum is -1 and the rationale branch runs.
        val  permissionsGranted = permissions.sumBy {
            ContextCompat.checkSelfPermission(this, it)
        }
        if (permissionsGranted == PERMISSION_GRANTED) {
            logger.debug("Permission Already Granted - requestCode ${requestCode}")
            when (requestCode) {
               REQUEST_BLUETOOTH_PERMISSIONS ->{
                   // The second argument is false when the permission is in place;
                   // onRequestPermissionsResult passes !complete, so true marks the permission as
                   // missing.
                   ExceptionRepository.INSTANCE.report(
                       EventId.BLUETOOTH_SCAN_CONNECT_PERMISSION,
                       false
                   )
                   startCommunicationServiceIfNeeded()
            }
               // A granted fine location moves the chain on to the background step, which from
               // Android 11 on runs its own check under code 107.
               REQUEST_LOCATION_PERMISSIONS ->  requestBackgroundLocation()


               REQUEST_BACKGROUND_LOCATION_PERMISSION ->
                    ExceptionRepository.INSTANCE.report(EventId.LOCATION_PERMISSION, false)

            }
        } else {
            logger.debug("Permissions are not granted - requestCode ${requestCode}")
            permissions.forEach {
                ActivityCompat.shouldShowRequestPermissionRationale(this, it)
            }

             logger.debug("Permission Rationale Dialog is Required - requestCode $requestCode")
             // The rationale dialog appears whenever any permission is missing. It is not
             // cancelable, so the user must choose OK or Cancel, and the OK listeners receive the
             // same permissions and request code.
             when(requestCode) {

               REQUEST_BLUETOOTH_PERMISSIONS ->{
                   with(AlertDialog.Builder(this)) {
                       setTitle(R.string.bluetooth_permission_rationale_title)
                       setMessage(getString(R.string.bluetooth_permission_rationale_message, getString(R.string.app_name)))
                       setCancelable(false)
                       setPositiveButton(R.string.ok, PermissionDialogClickListener(this@MainActivity,permissions,requestCode))
                       setNegativeButton(R.string.cancel,BluetoothScanDialogListener.BLUETOOTH_SCAN_LISTENER)
                       show()
                   }
                 }
                 // Fine and background location share one dialog text; only the request code
                 // passed to its OK listener differs.
                 REQUEST_LOCATION_PERMISSIONS ,
                     REQUEST_BACKGROUND_LOCATION_PERMISSION ->
                 {
                     with(AlertDialog.Builder(this)) {
                         setTitle(R.string.location_permission_rationale_title)
                         setMessage(getString(R.string.location_permission_rationale_message, getString(R.string.app_name)))
                         setCancelable(false)
                         setPositiveButton(R.string.ok, PermissionRationaleClickListener(this@MainActivity,permissions,requestCode))
                         setNegativeButton(R.string.cancel, LocationOrFindingDialogListener.LOCATION_LISTENER)
                         show()
                     }
                 }

             }
        }

    }

    /**
     * Results of this request arrive in onRequestPermissionsResult under the same requestCode,
     * which decides the branch taken there.
     */
    fun requestAppPermissions(permissions: Array<String> ,requestCode : Int) {
        logger.debug("Requesting Permissions - requestCode ${requestCode}")
        permissions.forEach{
            logger.debug("Permission Request = [$it]")
        }
        ActivityCompat.requestPermissions(this,permissions,requestCode)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        logger.debug("Nav item ${item.title ?: item.itemId}")
        // The toggle gets the first chance, so the toolbar's home button opens or closes the
        // drawer before the default handling runs.
        val handled: Boolean = drawerToggle.onOptionsItemSelected(item)
        if (handled)
            return true
        return super.onOptionsItemSelected(item)
    }

    override fun onSupportNavigateUp(): Boolean {
        // The keyboard is hidden before leaving the screen, so it does not stay over the previous
        // destination.
        KeyboardUtils.hideKeyboard(currentFocus)
        return getNavController().navigateUp()
    }

    private fun navigateToDestination(destDrawableId: Int) {
        val dest =
            getNavController().currentDestination
        // Navigating to the destination already shown would push a second copy onto the back
        // stack, so the method returns early instead.
        if (dest != null && dest.id == destDrawableId) {
            logger.debug("Already at ${getNavController().currentDestination?.label}. Not moving a muscle.")
            return
        }
        getNavController().navigate(destDrawableId, null, null)
    }

    override fun onBackPressed() {
        when{
            // Back closes an open drawer first; only when the drawer is closed does the press
            // reach the default back handling.
            drawer_layout.isDrawerOpen(GravityCompat.START) ->
                drawer_layout.closeDrawer(GravityCompat.START)

          else -> super.onBackPressed()
        }
    }

   /**
    * The return value tells NavigationView whether to show the entry as selected. Profile entries
    * switch the active profile; other entries navigate or show a message, then close the drawer.
    */
   override fun onNavigationItemSelected(item: MenuItem): Boolean {

            logger.debug("Nav item ${item.title ?: item.itemId}")
        var isSelectable = true

        //making sure it isn't the profile choices
        if (item.groupId == R.id.nav_grp_profile_list) {
            // refreshNavigationMenu adds each profile with its profileId as the item id, so the id
            // maps straight back; profile 7 gives item 7 and requestedProfileIndex 7L.
            val requestedProfileIndex = item.itemId.toLong()

            // Are we busy recording a session?
            if (SessionManager.isSessionActive) {
                // While a session is being recorded, profile switches are refused with a dialog
                // and a false return, which leaves the entry unchecked and the drawer open.
                val alertDialog = SessionActiveAlert()
                alertDialog.show(supportFragmentManager, "PROFILE_SWITCH_DIALOG_TAG")
                return false
            }
            else {
                // Get currently selected profile id
                val profile = viewModel.selectedProfileData.value
                // Choosing the profile that is already selected does nothing.
                if (profile?.profileId != requestedProfileIndex) {
                    // Room refuses the main thread: the query runs on io, the switch on main.
                    SessionRepository.switchProfile(requestedProfileIndex)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnSuccess(ProfileConsumer(viewModel, 0))
                        .subscribe()
                }
            }
        }
        else {
            // For non-profile entries, profile add and profile manage are blocked during an active
            // session just like profile switches, with isSelectable set to false.
            when (item.itemId) {
                R.id.nav_profile_add -> {
                    // Are we busy recording a session?
                    if (SessionManager.isSessionActive) {
                        val alertDialog = SessionActiveAlert()
                        alertDialog.show(supportFragmentManager, "PROFILE_SWITCH_DIALOG_TAG")
                        isSelectable = false
                    }
                    else {
                        navigateToDestination(R.id.profileFragment)
                        isSelectable = true
                    }
                }
                R.id.nav_profile_manage ->{
                    // Are we busy recording a session?
                    if (SessionManager.isSessionActive) {
                        val alertDialog = SessionActiveAlert()
                        alertDialog.show(supportFragmentManager, "PROFILE_SWITCH_DIALOG_TAG")
                        isSelectable = false
                    }
                    else {
                        navigateToDestination(R.id.profileListFragment)
                        isSelectable = true
                    }
                }
                R.id.nav_device -> {
                    navigateToDestination(R.id.deviceListFragment)
                }
                R.id.nav_live -> {
                    navigateToDestination(R.id.liveDataFragment)
                }
                R.id.nav_history -> {
                    navigateToDestination(R.id.sessionListFragment)
                }
                R.id.nav_data -> {
                    navigateToDestination(R.id.dataSettingsFragment)
                }
                R.id.nav_measurement_settings -> {
                    navigateToDestination(R.id.measurementSettingsFragment)
                }
                R.id.nav_sound -> {
                    navigateToDestination(R.id.soundSettingsFragment)
                }
                R.id.nav_about -> {
                    navigateToDestination(R.id.aboutFragment)
                }
                R.id.nav_support -> {
                    navigateToDestination(R.id.supportFragment)
                }
                // Only module type 5 is accepted. Its connection is looked up by serial number,
                // and a missing entry is treated the same as a disconnected one: both show the
                // same toast.
                R.id.nav_ota -> {
                    val module = currentModule
                    // Check if supported module is currently connected before running OTA
                    if (module != null && module.moduleType == 5) {
                        val connection = ConnectionManager.connections.find(module.serialNumber)
                        if (connection == null || !connection.isConnected()) {
                            var toast =
                                Toast.makeText(
                                    this@MainActivity,
                                    "Please make sure supported device is connected.",
                                    Toast.LENGTH_SHORT
                                )
                            toast.show();
                        }
                    } else {
                        val toast = Toast.makeText(this@MainActivity, "Please add a supported device.", Toast.LENGTH_SHORT)
                        toast.show()
                    }
                }
                else -> {
                    // Entries without a case show their title in a snackbar, or an empty snackbar
                    // when the title is null.
                    Snackbar.make(drawer_layout, item.title ?: "", Snackbar.LENGTH_SHORT)
                        .show()
                }
            }

            // Every non-profile entry, blocked or not, is stored here, so refreshNavigationMenu
            // checks it again after rebuilding the menu.
            selectedNavItemId = item.itemId
            drawer_layout.closeDrawer(GravityCompat.START)
        }

        return isSelectable
    }

    /**
     * The listed destinations lock the drawer closed and show the up arrow; every other
     * destination unlocks it and shows the drawer icon. Example: moving from liveDataFragment to
     * deviceInfoFragment gives false against the current true, so the drawer is locked, the
     * indicator turned off and home-as-up turned on; going back reverses each step.
     */
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        when (destination.id){
            R.id.deviceSelectionFragment,
            R.id.deviceInfoFragment,
            R.id.trendSettingsFragment,
            R.id.visibilitySettingsFragment,
            R.id.thresholdSettingsFragment,
            R.id.sessionFragment,
            R.id.profileFragment,
            R.id.USBPairingFragment,
            R.id.BLEPairingFragment
            -> false
            else ->true
        }.also {
            // Work happens only when the new state differs from drawerEnabled, so moving between
            // two unlocked destinations just logs.
            newDrawerEnabled ->

        when {
            // Nothing to change
            drawerEnabled == newDrawerEnabled ->
                logger.debug("Destination ${destination.label} (${destination.id}. No need to change drawer state (enabled: ${drawerEnabled})")

            // Need state change
            else -> {
                drawerEnabled = newDrawerEnabled
                logger.debug("Destination ${destination.label} (${destination.id}. Changing nav drawer state to ${drawerEnabled}")
                drawer_layout.setDrawerLockMode(
                    if (drawerEnabled) DrawerLayout.LOCK_MODE_UNLOCKED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED
                )
                drawerToggle.isDrawerIndicatorEnabled = drawerEnabled
                this.supportActionBar!!.setDisplayHomeAsUpEnabled(!drawerEnabled)
                // syncState redraws the toolbar icon, so the indicator change shows at once.
                drawerToggle.syncState()
            }
        }

        }


        }

    override fun getNavController(): NavController {
        // Looked up on each call rather than cached; it needs the nav host in the layout set in
        // onCreate.
        return Navigation.findNavController(this, R.id.merlin_navhost)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        logger.logger.debug(
            LogFormatter.format(
                "Permission - onRequestPermissionsResult"
            )
        )
        permissions.forEach{
            logger.debug("Permission Result = [$it]")
        }
        // Permission states are refreshed before any branch below reads BLE availability,
        // including the read inside startCommunicationServiceIfNeeded.
        BleAvailabilityMonitor.refreshPermissionStates()

        when (requestCode) {
            REQUEST_LOCATION_PERMISSIONS -> {
                    var isFineGranted = false
                    var isBackgroundGranted = false
                    // grantResults can be empty when the request is interrupted; then both flags
                    // stay false and the permission is reported as missing. Background location
                    // counts only on API 29, where it was requested together with fine location.
                    for (i in grantResults.indices) {
                        val s = permissions[i]
                        if (s == Manifest.permission.ACCESS_FINE_LOCATION
                            && grantResults[i] == PERMISSION_GRANTED){
                            isFineGranted = true
                        }
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q
                            && s == Manifest.permission.ACCESS_BACKGROUND_LOCATION
                            && grantResults[i] ==  PERMISSION_GRANTED) {
                            isBackgroundGranted = true
                        }
                    }
                    // From Android 10 on both grants are needed; below it, fine location alone is
                    // enough. Example: on API 30 with fine granted, isBackgroundGranted stays
                    // false because it is counted only on API 29, so the event is reported as
                    // missing and the fine branch goes on to ask for background separately.
                    val complete = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)   isFineGranted && isBackgroundGranted  else  isFineGranted

                 ExceptionRepository.INSTANCE.report(
                        EventId.LOCATION_PERMISSION,
                        !complete
                    )

                when {
                    // On API 28 a fine grant gives complete true and a resolved report;
                    // requestBackgroundLocation then reports resolved again and starts the
                    // service.
                    isFineGranted -> {
                        logger.logger.debug(LogFormatter.format("Permission - Fine Location Permission Granted"))
                        requestBackgroundLocation()
                    }
                    else ->
                            logger.debug(
                                "Permission - Permission Denied. IsFineGranted: $isFineGranted, IsBackgroundGranted: $isBackgroundGranted"
                            )
                }
            }
            REQUEST_BACKGROUND_LOCATION_PERMISSION -> {
                // Below Android 11 this branch does nothing, which matches
                // requestBackgroundLocation issuing code 107 only from Android 11 on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Check if background is granted
                    var isBackgroundGranted = false
                    for (i in grantResults.indices) {
                        if (permissions[i] == Manifest.permission.ACCESS_BACKGROUND_LOCATION
                            && grantResults[i] == PERMISSION_GRANTED) {
                            isBackgroundGranted = true
                        }


                    }

                    ExceptionRepository.INSTANCE.report(
                        EventId.LOCATION_PERMISSION,
                        !isBackgroundGranted
                    )
                    when {
                        isBackgroundGranted -> {
                            logger.logger.debug(LogFormatter.format("Permission - Background Location Permission Granted"))
                            // Calling requestBackgroundLocation again re-checks the now granted
                            // permission, which reports it resolved and then tries to start the
                            // service; a denial only reports and starts nothing from here.
                            requestBackgroundLocation()               }
                            else ->
                                logger.logger.debug(LogFormatter.format("Permission - Background LocationPermission Denied"))

                    }

                }

            }
            REQUEST_BLUETOOTH_PERMISSIONS -> {
              ExceptionRepository.INSTANCE.report(
                    EventId.BLUETOOTH_SCAN_CONNECT_PERMISSION,
                    false
               )
              startCommunicationServiceIfNeeded()

            }

        }
    }

    /**
     * Below Android 11 the event is reported resolved at once, because API 29 asked for background
     * together with fine location and older versions have no background permission; from Android
     * 11 on, background location goes through handlePermissionRequest under code 107.
     */
    fun requestBackgroundLocation(){

        when {
            // Below Android 11 there is no separate background request
            Build.VERSION.SDK_INT < Build.VERSION_CODES.R ->{
                ExceptionRepository.INSTANCE.report(
                    EventId.LOCATION_PERMISSION,
                    false
                )

            }

            else ->
                {
                    logger.logger.debug(
                        LogFormatter.format("Permission - Checking Background Permission for BLE")
                    )
                    val permissions: MutableList<String> = ArrayList()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) permissions.add(
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION)

                    // The background request code sends the result to the background branch of
                    // onRequestPermissionsResult.
                    if (!permissions.isEmpty())  handlePermissionRequest(permissions.toTypedArray(), REQUEST_BACKGROUND_LOCATION_PERMISSION)
                    }
        }
        // Every path ends by trying to start the service, even while a rationale dialog or
        // permission request is still pending, because this call waits for neither.
        startCommunicationServiceIfNeeded()

    }






  /**
   * Update Nav View Menu
   */
  @SuppressLint("CheckResult")
  fun refreshNavigationMenu() {
      // The menu object stays the same across clear and inflate, so the findItem calls below see
      // the freshly inflated entries.
      val menu = nav_view.menu
      // Clearing first drops the previous entries and icons, so the menu is rebuilt only from
      // profiles and hasProfiles.
      menu.clear()
      if (hasProfiles) {

          nav_view.inflateMenu(R.menu.navigation_menu_profiles)
          menu.findItem(R.id.nav_profile_add).isVisible = true
          if (profiles != null) {
              for (profile in profiles!!) {
                  val fullName = String.format("%s %s", profile.firstName, profile.lastName)
                  // The profileId becomes the item id in the profile group, which is how
                  // onNavigationItemSelected finds the profile to switch to; the title is the
                  // first and last name joined by a space.
                  val item =
                      menu.add(R.id.nav_grp_profile_list, profile.profileId!!.toInt(), 0, fullName)
                  // Making the entries checkable lets the active profile show as checked.
                  item.isCheckable = true

                  item.isChecked = profile.profileId!! == selectedProfile?.profileId!!

                  // These options are built but not applied to the request below
                  val options: RequestOptions =
                      RequestOptions()
                          .placeholder(R.drawable.ic_profile)
                          .error(R.drawable.ic_profile)

                  //use glide load profile photo as a round menu icon
                  Glide.with(this)
                      .asBitmap()
                      .load(profile.photoPath)
                      .into(
                          object : SimpleTarget<Bitmap>() {
                              // The photo loads asynchronously; when the bitmap arrives it is
                              // wrapped as a circular drawable and set as the entry's icon, so
                              // entries show no photo until then.
                              override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                  val bitmap = RoundedBitmapDrawableFactory.create(
                                      resources, resource
                                  )
                                  bitmap.isCircular = true
                                  item.icon = bitmap
                              }
                          })
              }
          }
      } else {// !hasProfiles
          // Without profiles, only the plain drawer menu is shown, with no profile group.
          nav_view.inflateMenu(R.menu.activity_main_drawer)
      }

      // OTA entry is always hidden
      val menuItem = menu.findItem(R.id.nav_ota)
      menuItem?.isVisible = false

      // 'Device' nav drawer option is used as indicator for feature availability
      val deviceItem = menu.findItem(R.id.nav_device)
      // The device entry's action view is shown only when DevicePreferences reports the feature as
      // enabled.
      val deviceActionMenuButton = deviceItem?.actionView
      deviceActionMenuButton?.visibility =
          if (DevicePreferences.instance.isEnabled) View.VISIBLE else View.GONE

      // Update selection
      val selectedItem = menu.findItem(selectedNavItemId)
      // Rebuilding drops the checked state, so the stored selection is applied again; if that
      // entry is not in the new menu, nothing is checked.
      selectedItem?.isChecked = true
  }

    /**
     * Starts BLE communication service if a device is known and
     * BLE is available or the device type does not need it.
     */
   fun startCommunicationServiceIfNeeded() {

        // Without a module, the service mode is reset to UNKNOWN and ModelStore's scheduled job is
        // cancelled and cleared before returning.
        if (currentModule == null) {
            CommunicationSessionManager.serviceMode = ServiceMode.UNKNOWN
            ModelStore.scheduleJob?.cancel(null)
            ModelStore.scheduleJob = null
            logger.logger.debug(LogFormatter.format("No module. Not starting service."))
            return
        }
        // Refreshing first means the availability value read next reflects permissions granted
        // just before this call.
        BleAvailabilityMonitor.refreshPermissionStates()
        currentModule?.also {
          logger.debug("startServiceCommunicationMaybe: BLE = ${BleAvailabilityMonitor.bleFeatureStateFlow.value}")
          val isBleAvailable = BleAvailabilityMonitor.bleFeatureStateFlow.value
          // Without BLE only module types 1 and 2 start the service
          if (!isBleAvailable && it.moduleType != 1 && it.moduleType != 2) {
              return // Don't start service
          }
          // This method only sets the mode; binding happens in the BLE collector in onCreate or in
          // updateModuleState. Example: a type 3 module with BLE unavailable returns with the mode
          // unchanged, while a type 1 module in the same state gets LIVE_MONITORING.
          CommunicationSessionManager.serviceMode = ServiceMode.LIVE_MONITORING
      }

    }

    /**
     * Called by MainActivityStateObserver (mode 1) after currentModule changed: sets the service
     * mode for the new module and, when BLE is available, binds the service, as the BLE collector
     * in onCreate does.
     */
    fun updateModuleState() {
        startCommunicationServiceIfNeeded()
        // Binding needs BLE even for module types 1 and 2, which with BLE off only get their
        // service mode set.
        if (currentModule != null && !CommunicationSessionManager.started
            && BleAvailabilityMonitor.bleFeatureStateFlow.value) {
            bindServiceComponent(this)
        }
    }

   private companion object {
    /**
     * Distinct request codes select both the granted paths in handlePermissionRequest and the
     * result branches in onRequestPermissionsResult; the dialog listeners receive them too.
     */
    const val REQUEST_LOCATION_PERMISSIONS = 101;
    const val REQUEST_BACKGROUND_LOCATION_PERMISSION = 107;
    const val REQUEST_BLUETOOTH_PERMISSIONS = 102;
}
}
