/*
 * Wraps JDOM and JAXB. It parses XML strings or files into JDOM documents, converts between JDOM
 * and W3C DOM, pretty-prints DOM documents, and returns JAXB marshallers and unmarshallers. The
 * static block sets the SAX builder's entity features before any parse can run. Each parse helper
 * traces JDOMException and IOException through ManejadorExcepciones and returns null instead of
 * throwing.
 */
package cl.norratra.librerias.util;

import cl.norratra.globales.excepciones.ManejadorExcepciones;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.DOMBuilder;
import org.jdom.input.SAXBuilder;
import org.jdom.output.DOMOutputter;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * XmlUtil
 * 
 * Funciones útiles para trabajo con XML
 * 
 * @see <a href="http://www.jdom.org/docs/apidocs/">JDOM Documentación</a>
 * 
 */
public class XmlUtil{
	private final static SAXBuilder saxBuilder = new SAXBuilder();
	private final static DOMBuilder domBuilder = new DOMBuilder();
	/**
	 * JAXB contexts are cached per Class. Marshallers and unmarshallers, which are not
	 * thread-safe, are cached per Class and thread. The helpers that use the shared builders and
	 * outputters are synchronized.
	 */
	private final static Map<Class,JAXBContext> contexts = new HashMap<>();
	private final static ThreadLocal<Map<Class,Marshaller>> marshallers = ThreadLocal.withInitial(HashMap::new);
	private final static ThreadLocal<Map<Class,Unmarshaller>> unmarshallers = ThreadLocal.withInitial(HashMap::new);
	/**
	 * The factory keeps its default settings. Only the SAX builder has entity features changed.
	 */
	private final static DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	private final static XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
	private final static DOMOutputter domOutputter = new DOMOutputter();
	
	static{
		// No resolver entidades externas al parsear
		saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	}
	
	public static synchronized org.jdom.Document domToJDom(org.w3c.dom.Document domDocument){
		return domBuilder.build(domDocument);
	}
	
	public static synchronized org.w3c.dom.Document jDomToDom(org.jdom.Document doc) throws JDOMException{
		return domOutputter.output(doc);
	}
	
	/**
	 * Being synchronized stops two threads from building and storing a context for the same class
	 * at the same time. A JAXBException from newInstance leaves nothing cached.
	 */
	public static synchronized JAXBContext getJAXBContext(Class clas) throws JAXBException{
		JAXBContext jaxBContext = contexts.get(clas);
		if(jaxBContext == null){
			jaxBContext = JAXBContext.newInstance(clas);
			contexts.put(clas,jaxBContext);
		}
		return jaxBContext;
	}
	
	/**
	 * Needs no lock, because each thread's map is touched only by that thread and the context
	 * lookup it may call is itself synchronized. Each new marshaller is set to formatted output.
	 */
	public static Marshaller getMarshaller(Class clas) throws JAXBException{
		Marshaller mm = marshallers.get().get(clas);
		if(mm == null){
			JAXBContext jContext = getJAXBContext(clas);
			mm = jContext.createMarshaller();
			mm.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT,Boolean.TRUE);	
			marshallers.get().put(clas,mm);
		}
		return mm;
	}
	
	public static Unmarshaller getUnmarshaller(Class clas) throws JAXBException{
		Unmarshaller um = unmarshallers.get().get(clas);
		if(um == null){
			JAXBContext jContext = getJAXBContext(clas);
			// Created with JAXB defaults. Unlike the marshallers, it gets no properties set.
			um = jContext.createUnmarshaller();
			unmarshallers.get().put(clas,um);
		}
		return um;
	}
	
	/**
	 * Creates a new DocumentBuilder from the shared factory on every call.
	 */
	public static synchronized org.w3c.dom.Document newDocument() throws ParserConfigurationException{
		return dbf.newDocumentBuilder().newDocument();
	}
	
	/**
	 * The DOM document is converted to JDOM first, so the pretty-format XMLOutputter can write it
	 * with indentation.
	 */
	public static synchronized String outputString(org.w3c.dom.Document domDocument){
		Document jdomDocument = domBuilder.build(domDocument);
		return outputter.outputString(jdomDocument);
	}
	
	/**
	 * Parses with the SAX builder and then converts the result to W3C DOM. A JDOMException from
	 * that conversion also yields null.
	 */
	public static synchronized org.w3c.dom.Document parseDom(final String stringXml){
		try{
			Document jdomDoc = saxBuilder.build(new StringReader(stringXml));
			return domOutputter.output(jdomDoc);
		}
		catch(JDOMException | IOException ex){
			ManejadorExcepciones.traza(ex);
			return null;
		}
	}
	
	public static synchronized Document parse(final String stringXml){
		try{
			return saxBuilder.build(new StringReader(stringXml));
		}
		catch(JDOMException | IOException ex){
			ManejadorExcepciones.traza(ex);
			return null;
		}
	}
	
	/**
	 * Same as the string parse but reads from the file. A missing or unreadable file is traced and
	 * gives null.
	 */
	public static synchronized Document parse(final File xml){
		try{
			return saxBuilder.build(xml);
		}
		catch(JDOMException | IOException ex){
			ManejadorExcepciones.traza(ex);
			return null;
		}
	}
}
