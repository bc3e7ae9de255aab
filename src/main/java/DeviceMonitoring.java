/*
 * Pings devices queued by DeviceDiscovery on a thread of their own and reports each result back,
 * so a slow ping does not hold up the receive loop.
 */
import java.net.InetAddress;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

class DeviceMonitoring extends Thread{
	
	private final DeviceDiscovery deviceDiscovery;
	private final Vector<JSONObject> searchList;
	
	public DeviceMonitoring(DeviceDiscovery discovery){
		this.deviceDiscovery = discovery;
		this.searchList = new Vector<JSONObject>();
	}
	
	public void addDeviceInfo(JSONObject dataObj){
		searchList.add(dataObj);
	}
	
	@Override
	public void run() {
		boolean isReachable;
		String mac = "";
		String ip = "";
		while(true){
			if(searchList.size() > 0){
				// Takes the newest entry first; the Vector's own locking lets the discovery thread
				// add entries while this one removes them.
				JSONObject dataObj = searchList.remove(searchList.size() - 1);
				
				try {
					mac = dataObj.getString("mac");
					ip = dataObj.getString("ipv4_address");
				} catch (JSONException e) {
					e.printStackTrace();
					continue;
				}
							
				try {
					InetAddress targetIp = InetAddress.getByName(ip);
					// Waits up to 10 seconds; any failure, including an unresolvable address,
					// marks the device unreachable.
					isReachable = targetIp.isReachable(10000);
					deviceDiscovery.setDeviceConnectionStatus(mac, isReachable);
				} catch (Exception ex) {
					System.out.println("[Error] Ping ip address : " + ip);
					ex.printStackTrace();
					deviceDiscovery.setDeviceConnectionStatus(mac, false);
				}					
			}
		}
	}
}
