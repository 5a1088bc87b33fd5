/*
 * Shows the current device's last reported position on an AMap map view. The presenter's
 * refreshStatus requests device status, and the answer comes back through showStatus. showStatus
 * parses the coordinates, draws a single marker and sets the location time. For the address, it
 * shows the server's description for LBS fixes and otherwise runs an asynchronous reverse geocode,
 * whose listener fills the address label. A Handler message repeats the status request every 60 s
 * while the fragment is visible to the user. Map lifecycle calls are forwarded to mapview, and
 * onCreate must store its Bundle before initView hands it to mapview.onCreate.
 */
package com.cydetra.hbx.pro.wear.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.CoordinateConverter
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.base.BaseMvpFragment
import com.cydetra.hbx.pro.wear.bean.DeviceStatusInfo
import com.cydetra.hbx.pro.wear.event.CurrentDeviceIdChangeEvent
import com.cydetra.hbx.pro.wear.event.CurDeviceStatusInfoChangeEvent
import com.cydetra.hbx.pro.wear.event.PullPositionSuccessEvent
import app.contract.DeviceStatusPresenter
import app.contract.DeviceStatusView
import com.cydetra.hbx.pro.wear.mvp.presenter.LocationPresenter
import app.util.DateUtils
import app.util.LogUtils
import kotlinx.android.synthetic.main.fragment_location.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LocationFragment : BaseMvpFragment<DeviceStatusView, DeviceStatusPresenter>(), DeviceStatusView {


    //高德
    private var savedInstanceState: Bundle? = null
    private var aMap: AMap? = null
    private var geocodeAmap: GeocodeSearch? = null
    /**
     * Initial camera target before any device status arrives; it goes through COORDINATE_DEFAULT,
     * so it is used without conversion.
     */
    private var myLocationLatitude: Double = 22.562049506812100  //默认深圳坐标
    private var myLocationLongitude: Double = 113.903521591035200 //默认深圳坐标


    /**
     * A 101 message re-requests status and re-queues itself, so it repeats until removed; 102
     * stops the presenter's refresh. Returning false lets the Handler's own handleMessage run as
     * well.
     */
    private val mHandler: Handler = Handler(Handler.Callback { msg: Message? ->
        when (msg!!.what) {
            ACTION_FROM_FRONT_DELAY_REFRESH -> {
                presenter?.refreshStatus()
                startRefreshCurrentStateTimer()
            }

            ACTION_FROM_FRONT_AFTER_CMD_REFRESH -> {
                presenter?.stopRefresh()
            }
        }
        false
    })


    override fun getLayoutId(): Int {
        return R.layout.fragment_location
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun initView(view: View) {
        super.initView(view)
        // Must run before initMap, which reads mapview.map.
        mapview.onCreate(savedInstanceState)
        initMap()
        initListeners()
    }


    override fun lazyLoad() {


    }

    private fun initListeners() {
        iv_refresh_location.setOnClickListener { refreshLocation() }
    }


    companion object {
        private const val ACTION_FROM_FRONT_DELAY_REFRESH = 101
        private const val ACTION_FROM_FRONT_AFTER_CMD_REFRESH = 102
        /**
         * COORDINATE_DEFAULT marks coordinates already in the map's system; COORDINATE_WGS84 marks
         * raw GPS coordinates that latLngConverterAmap converts.
         */
        private const val COORDINATE_DEFAULT = 10
        private const val COORDINATE_WGS84 = 11
    }

    private fun initMap() {

        if (aMap == null) {
            aMap = mapview.map
        }
        //逆地理编码
        geocodeAmap = GeocodeSearch(activity)

        aMap?.let {

            it.uiSettings.setZoomPosition(1);     // 地图缩放事件位置
            it.uiSettings.setRotateGesturesEnabled(false)
            it.uiSettings.setZoomControlsEnabled(false)

            // Receives results of the reverse geocode queries sent from showStatus. With rCode
            // 1000 and a formatted address, the address is shown; in every other case, the label
            // shows the rCode number as text.
            geocodeAmap!!.setOnGeocodeSearchListener(object :GeocodeSearch.OnGeocodeSearchListener{
                override fun onGeocodeSearched(geocodeResult: GeocodeResult?, i: Int) {

                    LogUtils.log("onGeocodeSearched() called with: geocodeResult = [" + geocodeResult + "], i = [" + i + "]")

                }

                override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
                    LogUtils.log("onRegeocodeSearched() called with: result = [" + result + "], rCode = [" + rCode + "]")

                    var address = if (rCode == 1000 && result != null && result.regeocodeAddress != null) { //请求结果成功
                        if (result.regeocodeAddress.formatAddress != null) {
                            result.regeocodeAddress.formatAddress
                        } else {
                            rCode.toString()
                        }
                    } else {
                        rCode.toString()
                    }


                    // The safe call skips the write when the view reference is null.
                    tv_address_belike?.text = address

                }

            })


            it?.moveCamera(CameraUpdateFactory.changeLatLng(latLngConverterAmap(myLocationLatitude, myLocationLongitude, COORDINATE_DEFAULT)));
            // Zooms to two levels below the map's maximum.
            it?.moveCamera(CameraUpdateFactory.zoomTo(it.maxZoomLevel - 2))


        }
    }

    private fun refreshLocation() {
        // Requests are ignored while hidden, so a device change arriving then does not fetch
        // anything.
        if (!isVisible) return

        // Removes the old marker and shows a pending message until showStatus replaces it.
        aMap!!.clear()

        tv_loc_time.text = ""
        tv_address_belike.text = "正在获取设备位置。。。"

        presenter?.refreshStatus()
        // Restarts the timer, so the next automatic refresh comes 60 s after this one.
        startRefreshCurrentStateTimer()

    }



    private fun startRefreshCurrentStateTimer() {
        // Removing any pending message first keeps at most one 101 message queued, so repeated
        // calls do not stack timers.
        stopRefreshCurrentStateTimer()
        // The delay is 60 * 1000 = 60000 ms.
        mHandler.sendEmptyMessageDelayed(ACTION_FROM_FRONT_DELAY_REFRESH, 60 * 1000)
    }

    private fun stopRefreshCurrentStateTimer() {
        mHandler.removeMessages(ACTION_FROM_FRONT_DELAY_REFRESH)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.savedInstanceState = savedInstanceState
        LogUtils.log("onCreate() called ")
    }


    override fun onDestroyView() {
        // The synthetic view cache is cleared when the view goes, so the map is torn down here.
        mapview?.onDestroy()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any exception from this teardown call is swallowed, so the timer stop below still runs.
        try {
            mapview.onDestroy()
        } catch (ex: Exception) {
        }

        // Without this, a queued message could call the presenter after the fragment is gone.
        stopRefreshCurrentStateTimer()

    }

    override fun onPause() {
        super.onPause()
        mapview.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapview.onResume()

        if(isVisible){
            LogUtils.log("onResume: ")
            presenter?.stopRefresh()

        }

    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapview.onSaveInstanceState(outState)
    }

    override fun createPresenter(): DeviceStatusPresenter {
        return LocationPresenter()
    }





    override fun showStatusError() {}

    /**
     * Once a position pull succeeds, the presenter's repeated refresh is no longer needed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshPullPositionSuccess(event: PullPositionSuccessEvent) {

        presenter?.stopRefresh()

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshUiDeviceIdChange(event: CurrentDeviceIdChangeEvent) {


        LogUtils.log("refreshUiDeviceIdChange() called with: event = [" + event + "]")

        // Clears the map and fetches status for the newly selected device.
        refreshLocation()
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // The timer follows user visibility: it starts when the fragment is shown and is removed
        // when it is hidden.
        if(isVisibleToUser){
            startRefreshCurrentStateTimer()
        }else{
            stopRefreshCurrentStateTimer()
        }
    }



    //////  高德地图  坐标系转换
    private fun latLngConverterAmap(latitude: Double, longitude: Double, type: Int): LatLng? {
        // DEFAULT returns the point as given. WGS84 converts GPS to map coordinates unless the
        // point is outside China, in which case it is returned unchanged. Any other type yields
        // null.
        when (type) {
            COORDINATE_DEFAULT -> return LatLng(latitude, longitude)
            COORDINATE_WGS84 -> {
                val sourceLatLng = LatLng(latitude, longitude)
                if (isOutOfChina(latitude, longitude, COORDINATE_WGS84)) {
                    return sourceLatLng
                }
                val converter = CoordinateConverter(context)
                converter.from(CoordinateConverter.CoordType.GPS)
                converter.coord(sourceLatLng)
                return converter.convert()
            }
            else -> return null
        }
    }

    /**
     * 判断给定经纬度是否位于中国境外
     */
    private fun isOutOfChina(lat: Double, lon: Double, type: Int): Boolean {
        // Converts WGS84 input first, then reports "out of China" when the SDK has no map data for
        // the point.
        var lat = lat
        var lon = lon
        if (type == COORDINATE_WGS84) {
            val source = LatLng(lat, lon)
            val converter = CoordinateConverter(activity)
            converter.from(CoordinateConverter.CoordType.GPS)
            converter.coord(source)
            val destination = converter.convert()
            lat = destination.latitude
            lon = destination.longitude
        }
        return if (CoordinateConverter.isAMapDataAvailable(lat, lon)) {
            false
        } else {
            true
        }
    }


    private fun addMarkerToMap(lat: Double, lon: Double) {
        // Clearing before adding keeps exactly one marker on the map.
        aMap!!.clear() // 清理Map上已有的覆盖物

        var viewUser = activity!!.layoutInflater.inflate(R.layout.view_map_user, null)
        val userLatlng = latLngConverterAmap(lat, lon, COORDINATE_DEFAULT)
        if (userLatlng != null) {
            aMap!!.moveCamera(CameraUpdateFactory.changeLatLng(userLatlng))
            var bmpUser = BitmapDescriptorFactory.fromView(viewUser)
            // The anchor places the icon horizontally centred, with the point 60% of the way down
            // it.
            aMap!!.addMarker(MarkerOptions().position(userLatlng).icon(bmpUser)
                    .anchor(0.5f, 0.6f)
                    .draggable(false))
        }
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showMessage(msg: String) {

    }

    override fun showToast(errorMsg: String) {

    }

    override fun showStatus(info: DeviceStatusInfo?) {

        info?.let {
            if (!it.lat.isEmpty() &&
                    !it.lon.isEmpty()) {
                var lat = it.lat.toDouble()
                var lon = it.lon.toDouble()


                tv_loc_time.text = DateUtils.formatTimestamp(info.loc_time.toString(), DateUtils.dateTimeFormat)

                addMarkerToMap(lat, lon)




                // LBS fixes use the server's description. Other fixes start a reverse geocode
                // limited to 200 m, and its result lands in the listener set in initMap.
                if(it.loc_type == "LBS") {

                    tv_address_belike.text = info.location_desc

                }else {


                    var point = LatLonPoint(lat, lon)
                    val query = RegeocodeQuery(point, 200f, GeocodeSearch.AMAP); // 200f 指查询的时候，需要进行范围限定， 单位是米

                    geocodeAmap!!.getFromLocationAsyn(query)


                }

                // Other subscribers receive the status only when the coordinates were present.
                EventBus.getDefault().post(CurDeviceStatusInfoChangeEvent(it))

            }
        }
    }


}
