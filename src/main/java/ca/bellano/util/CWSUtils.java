package ca.bellano.util;

import com.opentext.ecm.api.OTAuthentication;
import com.sun.xml.ws.api.message.Headers;
import com.sun.xml.ws.developer.WSBindingProvider;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Helpers shared by the web services connector.
 */
public class CWSUtils {

	public static XMLGregorianCalendar getXMLGregorianCal(Date date) throws DatatypeConfigurationException {
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(date);
		return DatatypeFactory.newInstance().newXMLGregorianCalendar(cal);
	}

	/**
	 * True when the date has passed or lies within marginMs of now.
	 */
	public static boolean isPastDate(XMLGregorianCalendar date, int marginMs) {
		return date.toGregorianCalendar().getTimeInMillis() - marginMs <= System.currentTimeMillis();
	}

	/**
	 * The hostname may carry a port, as in "localhost:8080".
	 */
	public static URL getServiceURL(String hostname, String serviceName) throws MalformedURLException {
		return new URL("http://" + hostname + "/cws/services/" + serviceName + "?wsdl");
	}

	/**
	 * Every later call of the client carries the token in the OTAuthentication header.
	 */
	public static void setSoapHeader(WSBindingProvider provider, OTAuthentication otAuth) throws JAXBException {
		provider.setOutboundHeaders(Headers.create(JAXBContext.newInstance(OTAuthentication.class), otAuth));
	}
}
