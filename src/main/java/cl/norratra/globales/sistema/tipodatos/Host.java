package cl.norratra.globales.sistema.tipodatos;

import cl.norratra.globales.excepciones.ManejadorExcepciones;
import cl.norratra.librerias.util.StringUtil;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Enumeration;

public class Host {

    private String nombre;
    private String ip;
    private byte [] mac;

    private Host(){}
    private Host(String host, String ip){
        this.nombre = host;
        this.ip = ip;
    }

    public String getNombre(){
        return nombre;
    }

    public String getIp(){
        return ip;
    }

    /**
     * A fixed placeholder stands in when no matching interface set the hardware address.
     */
    public String getMac(){
        if (mac == null){
            return "00:00:00:00:00:00";
        }
        return decodeMAC(mac);
    }

    /**
     * Joins the hex text of each byte with colons; an empty array gives "".
     */
    public static String decodeMAC(byte [] mac){
        StringBuilder builder = new StringBuilder(17);
        for (int i = 0; i < mac.length; i++) {
            byte b = mac[i];
            builder.append(StringUtil.getHexString(b));
            if (i < mac.length - 1) {
                builder.append(":");
            }
        }
        return  builder.toString();
    }

    public static Host getHost(){
        Host host = new Host();
        try {
            Enumeration<NetworkInterface> redes = NetworkInterface.getNetworkInterfaces();
            NetworkInterface ni;
            Enumeration<InetAddress> addrs;
            InetAddress addr;
            while (redes.hasMoreElements()){
                ni = redes.nextElement();
                if (ni.isLoopback()){
                    continue;
                }
                addrs =ni.getInetAddresses();
                while (addrs.hasMoreElements()){
                    addr = addrs.nextElement();
                    if (addr instanceof Inet6Address){
                        continue;
                    }
                    if (addr.isLoopbackAddress()){
                        continue;
                    }
                    // The name comes from the local host, not from the interface, so it is the
                    // same for every match.
                    host.mac    =ni.getHardwareAddress();
                    host.ip     =addr.getHostAddress();
                    host.nombre  = InetAddress.getLocalHost().getHostName();
                }
            }
        } catch (Exception e) {
            ManejadorExcepciones.traza(e);
        }
        // Also reached when enumeration threw partway, keeping whatever the loop had already set.
        if (host.ip == null || host.ip.isEmpty()){
            try {
                host.ip = InetAddress.getLocalHost().getHostAddress();
            } catch (UnknownHostException ex) {
                ManejadorExcepciones.traza(ex);
            }
        }
        if (host.ip == null || host.ip.isEmpty()){
            host.ip = "127.0.0.1";
        }
        if (host.nombre == null ){
            host.nombre = "localhost";
        }
        return host;
    }
}
