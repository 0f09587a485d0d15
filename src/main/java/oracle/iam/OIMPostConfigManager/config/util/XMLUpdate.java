/*
 * Loads one XML configuration file into an in-memory DOM when the object is built, then offers
 * methods that look up elements by tag name, change their text or attributes or append new
 * elements, and serialize the whole document back to a file. Every method works on the single
 * document held by parser, so an edit made by one call stays in memory and is written out again by
 * each later call that saves. Each saving method runs an identity Transformer with indenting and
 * overwrites its target path, and most of them write even when nothing was changed. Most lookups
 * take the first match in document order and assume it exists; a missing element ends the call
 * with a NullPointerException, which the checked-exception handlers do not log.
 */
package oracle.iam.OIMPostConfigManager.config.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.logging.Level;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.iam.OIMPostConfigManager.config.logging.OIMPostConfigLogger;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLParseException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Meant to be built once per file and then driven by one or more update calls; no method parses
 * again, so reading a file's new content needs a new instance.
 */
public class XMLUpdate
{

  /**
   * Set in every constructor and never replaced; each method reads the same parsed tree through
   * getDocument, which is how edits from separate calls add up.
   */
  private DOMParser parser;
  /**
   * Stays false unless the two-argument constructor sets it; only updateOIMConfigXML reads it, and
   * there it is unboxed, so passing null would make that call throw a NullPointerException.
   */
  private Boolean isUpgradeCase = false;

  /**
   * Parses the file first and then records the upgrade flag, which changes which branch
   * updateOIMConfigXML takes.
   */
  public XMLUpdate(String xmlDoc, Boolean isUpgradeCase)
    throws XMLParseException, SAXException, IOException
  {
    // A parse failure in the delegated constructor propagates before the flag is assigned, so no
    // half-built object is returned.
    this(xmlDoc);
    this.isUpgradeCase = isUpgradeCase;
  }

  /**
   * Treats xmlDoc as a file-system path; each parse failure is logged at SEVERE and rethrown
   * unchanged, so callers see the original exception type.
   */
  public XMLUpdate(String xmlDoc)
    throws XMLParseException, SAXException, IOException
  {

    try
    {
      parser = new DOMParser();
      File fin = new File(xmlDoc);
      // try-with-resources closes the input file even when parsing fails; the DOM is complete once
      // parse returns, so later methods no longer need the file open.
      try (FileInputStream finstream = new FileInputStream(fin))
      {
        parser.parse(finstream);
      }

    }
    catch (XMLParseException xmle)
    {

      OIMPostConfigLogger.LOGGER.log(Level.SEVERE, "[XMLUpdate] XMLParseException thrown while parsing xml doc. ", xmle);
      throw xmle;
    }
    catch (SAXException saxe)
    {

      OIMPostConfigLogger.LOGGER.log(Level.SEVERE, "[XMLUpdate] SAXException thrown while parsing xml doc.  ", saxe);
      throw saxe;
    }
    catch (IOException ioe)
    {

      OIMPostConfigLogger.LOGGER.log(Level.SEVERE, "[XMLUpdate] IOException thrown while parsing xml doc.  ", ioe);
      throw ioe;
    }


  }

  /**
   * Parses from a stream the caller supplies and does not close it, so the caller keeps ownership
   * of that stream; error handling matches the path constructor.
   */
  public XMLUpdate(InputStream xmlDoc)
    throws XMLParseException, SAXException, IOException
  {

    try
    {
      parser = new DOMParser();
      parser.parse(xmlDoc);

    }
    catch (XMLParseException xmle)
    {

      OIMPostConfigLogger.LOGGER.log(Level.SEVERE, "[XMLUpdate] XMLParseException thrown while parsing xml doc. ", xmle);
      throw xmle;
    }
    catch (SAXException saxe)
    {

      OIMPostConfigLogger.LOGGER.log(Level.SEVERE, "[XMLUpdate] SAXException thrown while parsing xml doc.  ", saxe);
      throw saxe;
    }
    catch (IOException ioe)
    {

      OIMPostConfigLogger.LOGGER.log(Level.SEVERE, "[XMLUpdate] IOException thrown while parsing xml doc.  ", ioe);
      throw ioe;
    }


  }

  /**
   * Finds the first library element named oracle.idm.ipf whose first target is not already
   * AdminServer, points that target at AdminServer, and rewrites the file only if such a change
   * was made.
   */
  public void updateTargetServerNameForIPFInDomainConfig(String domainConfigFileLocation)
    throws IOException, TransformerConfigurationException, TransformerException
  {

    OIMPostConfigLogger.LOGGER.log(Level.INFO,"Entering updateTargetServerNameForIPFInDomainConfig()..");
    try
    {
      boolean updatedDomainConfig = false;
      XMLDocument doc = parser.getDocument();
      // getElementsByTagName returns every library element in the document, at any depth, in
      // document order, so the loop checks them from the top of the file down.
      NodeList libList = doc.getElementsByTagName("library");
      if (libList != null)
      {

        for (int index = 0; index < libList.getLength(); index++)
        {
          Node nNode = libList.item(index);

          if (nNode.getNodeType() == Node.ELEMENT_NODE)
          {
            Element eElement = (Element) nNode;

            // Takes the first name descendant of the library; a library element without one makes
            // item(0) return null and the call fails with a NullPointerException.
            String libraryName = eElement.getElementsByTagName("name").item(0).getTextContent();

            // The comparison ignores case, so a library named ORACLE.IDM.IPF also matches.
            if (libraryName != null && !libraryName.isEmpty() && libraryName.equalsIgnoreCase("oracle.idm.ipf"))
            {
              String targetServerName = eElement.getElementsByTagName("target").item(0).getTextContent();

              OIMPostConfigLogger.LOGGER.log(Level.INFO, "Target server name for IPF library oracle.idm.ipf="+
                      targetServerName);
              // For example a target of server_a is replaced with AdminServer, while adminserver
              // in any case is left as it is and the scan moves on.
              if (targetServerName != null && !targetServerName.equalsIgnoreCase("AdminServer"))
              {
                // Looks up the same first target descendant again to get the node whose text gets
                // replaced.
                Node target = eElement.getElementsByTagName("target").item(0);

                target.setTextContent("AdminServer");
                updatedDomainConfig = true;

                OIMPostConfigLogger.LOGGER.log(Level.INFO, "Target server name is updated to AdminServer");
                // Leaves the loop after the first change, so later libraries with the same name
                // are not examined; a matching library whose target is already AdminServer does
                // not stop the loop.
                break;
              }
            }

          }
        }

      }
      // The domain file is written only when a target was changed, so a file that already points
      // at AdminServer is not touched.
      if (updatedDomainConfig)
      {

        // Opening the stream truncates the file right away, before the transform has produced any
        // output.
        FileOutputStream fos = new FileOutputStream(new File(domainConfigFileLocation));

        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        // The no-argument newTransformer gives an identity transform, which copies the DOM as it
        // is; INDENT only changes the whitespace of the output.
        Transformer transformer = transformerFactory.newTransformer();

        transformer.setOutputProperty(OutputKeys.INDENT, "yes");

        DOMSource domsrc = new DOMSource(doc);
        StreamResult strResult = new StreamResult(fos);

        // Serializes the whole document, including changes made earlier by other methods on this
        // instance.
        transformer.transform(domsrc, strResult);
        fos.flush();
        // close is reached only when the transform succeeds; on an exception the handlers below
        // log it and rethrow without closing.
        fos.close();
      }
    }

    catch (IOException ioe)
    {

      OIMPostConfigLogger.LOGGER.log(Level.SEVERE,
                                     "[XMLUpdate] IOException thrown in updateTargetServerNameForIPFInDomainConfig method. ",
                                     ioe);
      throw ioe;
    }
    catch (TransformerConfigurationException tce)
    {

      OIMPostConfigLogger.LOGGER.log(Level.SEVERE,
                                     "[XMLUpdate] TransformerConfigurationException thrown in updateTargetServerNameForIPFInDomainConfig method.  ",
                                     tce);
      throw tce;
    }
    catch (TransformerException tfe)
    {

      OIMPostConfigLogger.LOGGER.log(Level.SEVERE,
                                     "[XMLUpdate] TransformerConfigurationException thrown in updateTargetServerNameForIPFInDomainConfig method.  ",
                                     tfe);
      throw tfe;
    }
    // Logged only on success, because each handler rethrows.
    OIMPostConfigLogger.LOGGER.log(Level.INFO,"Exiting updateTargetServerNameForIPFInDomainConfig()..");

  }

  /**
   * Sets the deploymentMode text and, when the attribute already exists, marks cacheConfig as
   * clustered, then always writes the document to oimConfigFileLocation.
   */
  public void updateOIMdeployMode(String deployMode,String oimConfigFileLocation)
    throws IOException, TransformerConfigurationException, TransformerException
  {

    try
    {
      XMLDocument doc = parser.getDocument();
      NodeList list = doc.getElementsByTagName("deploymentMode");
      XMLElement e = (XMLElement) list.item(0);
      // A null deployMode leaves the existing text as it is; the lookup above still needs a
      // deploymentMode element to exist only when a value is given.
      if (deployMode!=null)
        e.setTextContent(deployMode);
      list = doc.getElementsByTagName("cacheConfig");
      e = (XMLElement) list.item(0);
      // clustered is replaced only when it is already present, never added; a document with no
      // cacheConfig element fails here with a NullPointerException.
      if (e.hasAttribute("clustered"))
        e.setAttribute("clustered","true");
     OIMPostConfigLogger.LOGGER.log(Level.INFO,"Setting deploymentMode");
     // Written even when neither value changed, so the file gets re-serialized with indenting on
     // every call.
     FileOutputStream fos = new FileOutputStream(new File(oimConfigFileLocation));

      TransformerFactory transformerFactory = TransformerFactory.newInstance();
      Transformer transformer = transformerFactory.newTransformer();

      transformer.setOutputProperty(OutputKeys.INDENT, "yes");

      DOMSource domsrc = new DOMSource(doc);
      StreamResult strResult = new StreamResult(fos);

      transformer.transform(domsrc, strResult);
      fos.flush();
      fos.close();
    }

    catch (IOException ioe)
    {

      OIMPostConfigLogger.LOGGER.log(Level.SEVERE, "[XMLUpdate] IOException thrown in updateOIMdeployMode method. ", ioe);
      throw ioe;
    }
    catch (TransformerConfigurationException tce)
    {

      OIMPostConfigLogger.LOGGER.log(Level.SEVERE,
                                     "[XMLUpdate] TransformerConfigurationException thrown in updateOIMdeployMode method.  ",
                                     tce);
      throw tce;
    }
    catch (TransformerException tfe)
    {

      OIMPostConfigLogger.LOGGER.log(Level.SEVERE,
                                     "[XMLUpdate] TransformerConfigurationException thrown in updateOIMdeployMode method.  ",
                                     tfe);
      throw tfe;
    }


  }

  /**
   * Replaces the first KeyManagerFactory text with IbmX509 only when
   * Utility.isJVMVendorIBM(java_path) returns true, then always rewrites oimConfigFileLocation.
   */
  public void updateOIMKeyManagerFactory(String oimConfigFileLocation, String java_path)
    throws IOException, TransformerConfigurationException, TransformerException
  {

    try
    {
      XMLDocument doc = parser.getDocument();
      NodeList list = doc.getElementsByTagName("KeyManagerFactory");
      // The element is used only inside the check below, so a document without KeyManagerFactory
      // fails only when that check returns true.
      XMLElement e = (XMLElement) list.item(0);
      if (Utility.isJVMVendorIBM(java_path))
      {
        e.setTextContent("IbmX509");
        OIMPostConfigLogger.LOGGER.log(Level.INFO,"Setting KeyManagerFactory");
      }
      FileOutputStream fos = new FileOutputStream(new File(oimConfigFileLocation));

      TransformerFactory transformerFactory = TransformerFactory.newInstance();
      Transformer transformer = transformerFactory.newTransformer();

      transformer.setOutputProperty(OutputKeys.INDENT, "yes");

      DOMSource domsrc = new DOMSource(doc);
      StreamResult strResult = new StreamResult(fos);

      transformer.transform(domsrc, strResult);
      fos.flush();
      fos.close();
    }

    catch (IOException ioe)
    {

      OIMPostConfigLogger.LOGGER.log(Level.SEVERE,
                                     "[XMLUpdate] IOException thrown in updateOIMKeyManagerFactory method. ", ioe);
      throw ioe;
    }
    catch (TransformerConfigurationException tce)
    {

      OIMPostConfigLogger.LOGGER.log(Level.SEVERE,
                                     "[XMLUpdate] TransformerConfigurationException thrown in updateOIMKeyManagerFactory method.  ",
                                     tce);
      throw tce;
    }
    catch (TransformerException tfe)
    {

      OIMPostConfigLogger.LOGGER.log(Level.SEVERE,
                                     "[XMLUpdate] TransformerConfigurationException thrown in updateOIMKeyManagerFactory method.  ",
                                     tfe);
      throw tfe;
    }


  }

  /**
   * Replaces the first oimFrontEndURL text when url is non-null and writes the result to a fixed
   * file name.
   */
  public void updateOIMurl(String url)
    throws IOException, TransformerConfigurationException, TransformerException
  {

    try
    {
      XMLDocument doc = parser.getDocument();
      NodeList list = doc.getElementsByTagName("oimFrontEndURL");
      XMLElement e = (XMLElement) list.item(0);
      // A null url leaves the element alone, but the file is still written.
      if (url != null)
        e.setTextContent(url);

      // The relative name oim-config.xml is resolved against the JVM's working directory, not
      // against the path the document was parsed from.
      FileOutputStream fos = new FileOutputStream(new File("oim-config.xml"));

      TransformerFactory transformerFactory = TransformerFactory.newInstance();
      Transformer transformer = transformerFactory.newTransformer();

      transformer.setOutputProperty(OutputKeys.INDENT, "yes");

      DOMSource domsrc = new DOMSource(doc);
      StreamResult strResult = new StreamResult(fos);

      transformer.transform(domsrc, strResult);
      fos.flush();
      fos.close();
    }

    catch (IOException ioe)
    {

      OIMPostConfigLogger.LOGGER.log(Level.SEVERE,
                                     "[XMLUpdate] IOException thrown in updateBIPublisherInfo method. ", ioe);
      throw ioe;
    }
    catch (TransformerConfigurationException tce)
    {

      OIMPostConfigLogger.LOGGER.log(Level.SEVERE,
                                     "[XMLUpdate] TransformerConfigurationException thrown in updateBIPublisherInfo method.  ",
                                     tce);
      throw tce;
    }
    catch (TransformerException tfe)
    {

      OIMPostConfigLogger.LOGGER.log(Level.SEVERE,
                                     "[XMLUpdate] TransformerConfigurationException thrown in updateBIPublisherInfo method.  ",
                                     tfe);
      throw tfe;
    }


  }


  /**
   * Read-only check: returns true when the first defaultRequestApprovalComposite text equals
   * composite ignoring case, for example ABC against abc; nothing is written.
   */
  public boolean checkIfOldSOACompositeFound(String composite)
    throws IOException, TransformerConfigurationException, TransformerException
  {

    boolean found = false;
    try
    {
      XMLDocument doc = parser.getDocument();
      NodeList list = doc.getElementsByTagName("defaultRequestApprovalComposite");

      // Without any such element the method returns false before reading any text.
      if (list == null || list.getLength() < 1)
        return found;

      XMLElement ele = (XMLElement) list.item(0);
      String compositeName = ele.getTextContent();

      // equalsIgnoreCase returns false for a null argument, so a null composite always yields
      // false.
      if (compositeName != null && compositeName.equalsIgnoreCase(composite))
        found = true;
    }
    catch (Exception ioe)
    {

      // Catches every exception only to log it; the same exception is rethrown, so the result is
      // never faked.
      OIMPostConfigLogger.LOGGER.log(Level.SEVERE,
                                     "[XMLUpdate] IOException thrown in updateBIPublisherInfo method. ", ioe);
      throw ioe;
    }
    return found;
  }

  /**
   * Replaces the first defaultRequestApprovalComposite text with newCompositeName and writes to
   * oimConfigPath.
   */
  public void updateSOACompositeVersion(String newCompositeName, String oimConfigPath)
    throws IOException, TransformerConfigurationException, TransformerException
  {

    try
    {
      XMLDocument doc = parser.getDocument();
      NodeList list = doc.getElementsByTagName("defaultRequestApprovalComposite");

      // When the element is absent the method returns before opening the output, so the file is
      // left untouched.
      if (list == null || list.getLength() == 0)
        return;

      XMLElement ele = (XMLElement) list.item(0);
      if (ele != null)
        ele.setTextContent(newCompositeName);

      FileOutputStream fos = new FileOutputStream(new File(oimConfigPath));

      TransformerFactory transformerFactory = TransformerFactory.newInstance();
      Transformer transformer = transformerFactory.newTransformer();

      transformer.setOutputProperty(OutputKeys.INDENT, "yes");

      DOMSource domsrc = new DOMSource(doc);
      StreamResult strResult = new StreamResult(fos);

      transformer.transform(domsrc, strResult);
      fos.flush();
      fos.close();
    }
    catch (IOException ioe)
    {

      OIMPostConfigLogger.LOGGER.log(Level.SEVERE,
                                     "[XMLUpdate] IOException thrown in updateSOACompositeVersion method. ", ioe);
      throw ioe;
    }
    catch (TransformerConfigurationException tce)
    {

      OIMPostConfigLogger.LOGGER.log(Level.SEVERE,
                                     "[XMLUpdate] TransformerConfigurationException thrown in updateSOACompositeVersion method.  ",
                                     tce);
      throw tce;
    }
    catch (TransformerException tfe)
    {

      OIMPostConfigLogger.LOGGER.log(Level.SEVERE,
                                     "[XMLUpdate] TransformerConfigurationException thrown in updateSOACompositeVersion method.  ",
                                     tfe);
      throw tfe;
    }


  }


  /**
   * Replaces the first bIPublisherURL text when url is non-null and always writes to
   * oimConfigFileLocation; unlike updateOIMurl, the caller chooses the output path.
   */
  public void updateBIPurl(String url,String oimConfigFileLocation)
    throws IOException, TransformerConfigurationException, TransformerException
  {

    try
    {
      XMLDocument doc = parser.getDocument();
      NodeList list = doc.getElementsByTagName("bIPublisherURL");     
      // The element is only used when url is non-null, so a missing bIPublisherURL fails only in
      // that case.
      XMLElement e = (XMLElement) list.item(0);
      if (url != null)
      {
        e.setTextContent(url);
        OIMPostConfigLogger.LOGGER.log(Level.INFO,"Updated the bIPublisherURL:"+ url);
      }

      FileOutputStream fos = new FileOutputStream(new File(oimConfigFileLocation));

      TransformerFactory transformerFactory = TransformerFactory.newInstance();
      Transformer transformer = transformerFactory.newTransformer();

      transformer.setOutputProperty(OutputKeys.INDENT, "yes");

      DOMSource domsrc = new DOMSource(doc);
      StreamResult strResult = new StreamResult(fos);

      transformer.transform(domsrc, strResult);
      fos.flush();
      fos.close();
    }
    catch (IOException ioe)
    {

      OIMPostConfigLogger.LOGGER.log(Level.SEVERE,
                                     "[XMLUpdate] IOException thrown in updateBIPublisherInfo method. ", ioe);
      throw ioe;
    }
    catch (TransformerConfigurationException tce)
    {

      OIMPostConfigLogger.LOGGER.log(Level.SEVERE,
                                     "[XMLUpdate] TransformerConfigurationException thrown in updateBIPublisherInfo method.  ",
                                     tce);
      throw tce;
    }
    catch (TransformerException tfe)
    {

      OIMPostConfigLogger.LOGGER.log(Level.SEVERE,
                                     "[XMLUpdate] TransformerConfigurationException thrown in updateBIPublisherInfo method.  ",
                                     tfe);
      throw tfe;
    }


  }

  /**
   * Sets the report URL and the direct database connection attributes, then writes to the relative
   * file oim-config.xml in the working directory.
   */
  public void updateBIPublisherInfo(String url, String db_string, String db_user)
    throws IOException, TransformerConfigurationException, TransformerException
  {

    try
    {
      XMLDocument doc = parser.getDocument();
      NodeList list = doc.getElementsByTagName("bIPublisherURL");
      XMLElement e = (XMLElement) list.item(0);
      if (url != null)
        e.setTextContent(url);

      list = doc.getElementsByTagName("directDBConfigParams");
      // directDBConfigParams must exist, because hasAttribute is called on it with no null check.
      e = (XMLElement) list.item(0);

      if (e.hasAttribute("url"))
      {

        // db_string gets the thin-driver prefix added here; for example h:p/s becomes
        // jdbc:oracle:thin:@h:p/s. The configuration methods below write db_string without adding
        // this prefix.
        e.setAttribute("url", "jdbc:oracle:thin:@" + db_string);
      }
      if (e.hasAttribute("username"))
      {

        // Like url, username is replaced only when it is already present; db_user is written even
        // if it is null.
        e.setAttribute("username", db_user);
      }

      FileOutputStream fos = new FileOutputStream(new File("oim-config.xml"));

      TransformerFactory transformerFactory = TransformerFactory.newInstance();
      Transformer transformer = transformerFactory.newTransformer();

      transformer.setOutputProperty(OutputKeys.INDENT, "yes");

      DOMSource domsrc = new DOMSource(doc);
      StreamResult strResult = new StreamResult(fos);

      transformer.transform(domsrc, strResult);
      fos.flush();
      fos.close();
    }
    catch (IOException ioe)
    {

      OIMPostConfigLogger.LOGGER.log(Level.SEVERE,
                                     "[XMLUpdate] IOException thrown in updateBIPublisherInfo method. ", ioe);
      throw ioe;
    }
    catch (TransformerConfigurationException tce)
    {

      OIMPostConfigLogger.LOGGER.log(Level.SEVERE,
                                     "[XMLUpdate] TransformerConfigurationException thrown in updateBIPublisherInfo method.  ",
                                     tce);
      throw tce;
    }
    catch (TransformerException tfe)
    {

      OIMPostConfigLogger.LOGGER.log(Level.SEVERE,
                                     "[XMLUpdate] TransformerConfigurationException thrown in updateBIPublisherInfo method.  ",
                                     tfe);
      throw tfe;
    }


  }

  /**
   * Applies the full first-time settings for the websphere server type: server name, provider
   * attributes when the JVM check passes, DB connection, front-end URLs, naming factory, user, SOA
   * endpoints and two fresh multicast addresses, then writes to oimConfigFileLocation.
   */
  public void updateOIMConfigXMLForWAS(String oimFrontEndURL, String db_string, String db_user,
                                       String oimConfigFileLocation, String weblogicUsername, String soa_def_URL,
                                       String soa_boot_URL,
                                       String oimExternalFrontEndURL, String java_path)
    throws IOException, TransformerConfigurationException, TransformerException
  {

    try
    {
      OIMPostConfigLogger.LOGGER.entering("XMLUpdate", "updateOIMConfigXMLForWAS");
      XMLDocument doc = parser.getDocument();
      NodeList list = null;
      XMLElement e = null;

      list = doc.getElementsByTagName("appServerName");
      e = (XMLElement) list.item(0);
      // Set with no condition; the document must contain appServerName.
      e.setTextContent("websphere");

      // The provider attributes change only when Utility.isJVMVendorIBM(java_path) returns true;
      // otherwise the crypto section is left untouched.
      if (Utility.isJVMVendorIBM(java_path))
      {

        list = doc.getElementsByTagName("cryptoConfigParams");
        e = (XMLElement) list.item(0);

        // PKIProviderConfigParams is searched inside the first cryptoConfigParams, not across the
        // whole document.
        NodeList innerList = e.getElementsByTagName("PKIProviderConfigParams");
        XMLElement innerXMLElement = (XMLElement) innerList.item(0);

        if (innerXMLElement.hasAttribute("signatureProvider"))
        {
          innerXMLElement.setAttribute("signatureProvider", "com.ibm.crypto.provider.IBMJCE");
        }

        // This keyStoreConfigParams is the one nested under PKIProviderConfigParams.
        innerList = innerXMLElement.getElementsByTagName("keyStoreConfigParams");
        innerXMLElement = (XMLElement) innerList.item(0);

        if (innerXMLElement.hasAttribute("provider"))
        {
          innerXMLElement.setAttribute("provider", "com.ibm.crypto.provider.IBMJCE");
        }

        // Searches from cryptoConfigParams again, because innerXMLElement now points at the
        // keyStoreConfigParams found above.
        innerList = e.getElementsByTagName("symmetricProviderConfig");
        innerXMLElement = (XMLElement) innerList.item(0);

        if (innerXMLElement.hasAttribute("signatureProvider"))
        {
          innerXMLElement.setAttribute("signatureProvider", "com.ibm.crypto.provider.IBMJCE");
        }

        // Takes the keyStoreConfigParams nested under symmetricProviderConfig, which is a
        // different element from the one updated above.
        innerList = innerXMLElement.getElementsByTagName("keyStoreConfigParams");
        innerXMLElement = (XMLElement) innerList.item(0);

        if (innerXMLElement.hasAttribute("provider"))
        {
          innerXMLElement.setAttribute("provider", "com.ibm.crypto.provider.IBMJCE");
        }
      }

      list = doc.getElementsByTagName("directDBConfigParams");
      e = (XMLElement) list.item(0);

      if (e.hasAttribute("url"))
      {

        // db_string is stored exactly as given, with no prefix added.
        e.setAttribute("url", db_string);
      }
      if (e.hasAttribute("username"))
      {

        e.setAttribute("username", db_user);
      }

      list = doc.getElementsByTagName("oimFrontEndURL");
      e = (XMLElement) list.item(0);
      if (oimFrontEndURL != null)
        e.setTextContent(oimFrontEndURL);

      list = doc.getElementsByTagName("oimExternalFrontEndURL");
      e = (XMLElement) list.item(0);
      // Writes only when the element exists and the value is not blank after trimming; the stored
      // value keeps its surrounding spaces, so " x " is written with its spaces, while a value of
      // only spaces is skipped.
      if (e != null && oimExternalFrontEndURL != null && oimExternalFrontEndURL.trim() != "" &&
          oimExternalFrontEndURL.trim().length() != 0)
        e.setTextContent(oimExternalFrontEndURL);

      list = doc.getElementsByTagName("initialContextFactory");
      e = (XMLElement) list.item(0);
      e.setTextContent("com.ibm.websphere.naming.WsnInitialContextFactory");

      // Takes the first username element anywhere in the document, so the position of username
      // elements in the file decides which one is changed.
      list = doc.getElementsByTagName("username");
      e = (XMLElement) list.item(0);
      if (weblogicUsername != null)
        e.setTextContent(weblogicUsername);

      list = doc.getElementsByTagName("soapurl");
      e = (XMLElement) list.item(0);

      // A null or blank value leaves soapurl as it is and only logs that.
      if (soa_def_URL == null || soa_def_URL.trim().length() == 0)
      {

        OIMPostConfigLogger.LOGGER.log(Level.INFO, "\n[OIM_CONFIG] SOA http Managed Server URL is either null or empty");
      }
      else
      {

        int i = soa_def_URL.indexOf(",");
        if (i == -1)
        {
          // A value shorter than seven characters makes substring throw
          // StringIndexOutOfBoundsException, and so does a first comma placed before position
          // seven, in the branch below.
          soa_def_URL = "http://" + soa_def_URL.substring(7);
        }
        else
        {
          soa_def_URL = "http://" + soa_def_URL.substring(7, i);
        }
        OIMPostConfigLogger.LOGGER.log(Level.INFO, "\n[OIM_CONFIG] SOA HTTP URL is :" + soa_def_URL);
        OIMPostConfigLogger.LOGGER.log(Level.INFO, "SOA HTTP (DEFAULT) URL is :" + soa_def_URL);
        e.setTextContent(soa_def_URL);


      }

      list = doc.getElementsByTagName("rmiurl");
      e = (XMLElement) list.item(0);
      // Both log lines run before the null check, so a null soa_boot_URL is logged as null and
      // rmiurl keeps its text.
      OIMPostConfigLogger.LOGGER.log(Level.INFO, "\n[OIM_CONFIG] SOA rmi url is:" + soa_boot_URL);
      OIMPostConfigLogger.LOGGER.log(Level.INFO, "SOA rmi url is :" + soa_boot_URL);

      if (soa_boot_URL != null)
        e.setTextContent(soa_boot_URL);


      // Four separate generators each pick one octet; for example nextInt results 5, 17, 0 and 255
      // give the address 229.17.0.255.
      Random r1 = new Random();
      int n1 = r1.nextInt(16) + 224; // first octet in 224-239, the multicast address range

      Random r2 = new Random();
      int n2 = r2.nextInt(256);

      Random r3 = new Random();
      int n3 = r3.nextInt(256);

      Random r4 = new Random();
      int n4 = r4.nextInt(256);

      String multiCastChoice = "" + n1 + "." + n2 + "." + n3 + "." + n4;

      list = doc.getElementsByTagName("xLCacheProviderProps");
      e = (XMLElement) list.item(0);
      // multicastAddress is replaced only when present; the document must contain
      // xLCacheProviderProps.
      if (e.hasAttribute("multicastAddress"))
      {
        e.setAttribute("multicastAddress", multiCastChoice);
      }

      // A second address is drawn from the same generators for schedulerConfig, independently of
      // the cache address.
      n1 = r1.nextInt(16) + 224;
      n2 = r2.nextInt(256);
      n3 = r3.nextInt(256);
      n4 = r4.nextInt(256);
      multiCastChoice = "" + n1 + "." + n2 + "." + n3 + "." + n4;

      list = doc.getElementsByTagName("schedulerConfig");
      e = (XMLElement) list.item(0);
      if (e.hasAttribute("multicastAddress"))
      {
        e.setAttribute("multicastAddress", multiCastChoice);
      }

      // Written only after every edit above has succeeded; an exception in any lookup leaves the
      // target file as it was.
      FileOutputStream fos = new FileOutputStream(new File(oimConfigFileLocation));

      TransformerFactory transformerFactory = TransformerFactory.newInstance();
      Transformer transformer = transformerFactory.newTransformer();

      transformer.setOutputProperty(OutputKeys.INDENT, "yes");

      DOMSource domsrc = new DOMSource(doc);
      StreamResult strResult = new StreamResult(fos);

      transformer.transform(domsrc, strResult);
      fos.flush();
      fos.close();
    }
    catch (IOException ioe)
    {

      OIMPostConfigLogger.LOGGER.log(Level.SEVERE,
                                     "[XMLUpdate] IOException thrown in updateOIMConfigXMLForWAS method. ", ioe);
      throw ioe;
    }
    catch (TransformerConfigurationException tce)
    {

      OIMPostConfigLogger.LOGGER.log(Level.SEVERE,
                                     "[XMLUpdate] TransformerConfigurationException thrown in updateOIMConfigXMLForWAS method.  ",
                                     tce);
      throw tce;
    }
    catch (TransformerException tfe)
    {

      OIMPostConfigLogger.LOGGER.log(Level.SEVERE,
                                     "[XMLUpdate] TransformerConfigurationException thrown in updateOIMConfigXMLForWAS method.  ",
                                     tfe);
      throw tfe;
    }


  }

  /**
   * Sets the server type to weblogic and applies cluster settings when isCluster is true; then
   * either appends the fixed upgrade elements or, on a normal run, applies the same kinds of
   * settings as the websphere method, and in both cases writes to oimConfigFileLocation.
   */
  public void updateOIMConfigXML(String oimFrontEndURL, String db_string, String db_user,
                                 String oimConfigFileLocation, String weblogicUsername, String httpURL,
                                 String soaTargetT3URL,
                                 String oimExternalFrontEndURL, String java_path, boolean isCluster, String deployMode)
    throws IOException, TransformerConfigurationException, TransformerException
  {

    try
    {
      XMLDocument doc = parser.getDocument();
      NodeList list = null;
      XMLElement e = null;

      list = doc.getElementsByTagName("appServerName");
      e = (XMLElement) list.item(0);
      e.setTextContent("weblogic");

      // Runs before the upgrade check, so the cluster settings are applied on both paths; as in
      // updateOIMdeployMode, clustered is only replaced when already present.
      if (isCluster)
      {
        NodeList list1 = doc.getElementsByTagName("deploymentMode");
        XMLElement e1 = (XMLElement) list1.item(0);
        if (deployMode!=null)
          e1.setTextContent(deployMode);
        list1 = doc.getElementsByTagName("cacheConfig");
        e1 = (XMLElement) list1.item(0);
        if (e1.hasAttribute("clustered"))
          e1.setAttribute("clustered","true");
      }
      // On the upgrade path only new children are appended, and the DB, URL, provider and
      // multicast updates in the else branch are skipped; nothing checks for existing children, so
      // running it again on an upgraded file adds second copies.
      if (isUpgradeCase)
      {
        // Add activityRestURL to the discoveryConfig element
        list = doc.getElementsByTagName("discoveryConfig");
        // discoveryConfig must exist, or appendChild below fails with a NullPointerException.
        Element discoveryConfig = (Element) list.item(0);
        Element activityRestURL = doc.createElement("activityRestURL");
        activityRestURL.setTextContent("http://localhost:14000/odr");
        discoveryConfig.appendChild(activityRestURL);

        // Add the cacheCategoryConfig Elements to cacheCategoriesConfig
        list = doc.getElementsByTagName("cacheCategoriesConfig");
        Element cacheCategoriesConfig = (Element) list.item(0);

        // Three cacheCategoryConfig entries are appended at the end of cacheCategoriesConfig in
        // this order, each enabled and with expirationTime set to the literal -1.
        Element cacheCategoryConfig = doc.createElement("cacheCategoryConfig");
        cacheCategoryConfig.setAttribute("enabled", "true");
        cacheCategoryConfig.setAttribute("expirationTime", "-1");
        cacheCategoryConfig.setAttribute("name", "ActivityRecordingUsers");
        cacheCategoriesConfig.appendChild(cacheCategoryConfig);

        Element cacheCategorySSOIntegration = doc.createElement("cacheCategoryConfig");
        cacheCategorySSOIntegration.setAttribute("enabled", "true");
        cacheCategorySSOIntegration.setAttribute("expirationTime", "-1");
        cacheCategorySSOIntegration.setAttribute("name", "SSOIntegration");
        cacheCategoriesConfig.appendChild(cacheCategorySSOIntegration);

        Element cacheCategoryConfig1 = doc.createElement("cacheCategoryConfig");
        cacheCategoryConfig1.setAttribute("enabled", "true");
        cacheCategoryConfig1.setAttribute("expirationTime", "-1");
        cacheCategoryConfig1.setAttribute("name", "ActivityClientWrapper");
        cacheCategoriesConfig.appendChild(cacheCategoryConfig1);

        // Add the sso-config elements
        list = doc.getElementsByTagName("ssoConfig");
        Element ssoConfig = (Element) list.item(0);

        // napVersion is searched only inside ssoConfig and must already exist; its text is
        // replaced, not appended.
        list = ssoConfig.getElementsByTagName("napVersion");
        e = (XMLElement) list.item(0);
        e.setTextContent("4");

        // The following children are appended to the end of ssoConfig in the order shown, several
        // of them with empty text, so their order in the output follows the order of these calls.
        Element debug = doc.createElement("debug");
        debug.setTextContent("false");
        ssoConfig.appendChild(debug);

        Element minConnections = doc.createElement("minConnections");
        minConnections.setTextContent("5");
        ssoConfig.appendChild(minConnections);

        Element maxConnections = doc.createElement("maxConnections");
        maxConnections.setTextContent("10");
        ssoConfig.appendChild(maxConnections);

        Element timeout = doc.createElement("timeout");
        timeout.setTextContent("30000");
        ssoConfig.appendChild(timeout);

        Element retry = doc.createElement("retry");
        retry.setTextContent("5");
        ssoConfig.appendChild(retry);

        Element integrationMode = doc.createElement("integration-mode");
        integrationMode.setTextContent("");
        ssoConfig.appendChild(integrationMode);

        Element targetAppInstanceName = doc.createElement("targetAppInstanceName");
        targetAppInstanceName.setTextContent("");
        ssoConfig.appendChild(targetAppInstanceName);

        Element targetITResourceNameForGroup = doc.createElement("targetITResourceNameForGroup");
        targetITResourceNameForGroup.setTextContent("");
        ssoConfig.appendChild(targetITResourceNameForGroup);

        Element directoryType = doc.createElement("directoryType");
        directoryType.setTextContent("");
        ssoConfig.appendChild(directoryType);

        Element rdnAttribute = doc.createElement("rdnAttribute");
        rdnAttribute.setTextContent("cn");
        ssoConfig.appendChild(rdnAttribute);

        Element oamServerPort = doc.createElement("oamServerPort");
        oamServerPort.setTextContent("");
        ssoConfig.appendChild(oamServerPort);

        Element oamAdminUser = doc.createElement("oamAdminUser");
        oamAdminUser.setTextContent("");
        ssoConfig.appendChild(oamAdminUser);
      }
      else
      {


        // Same provider-attribute updates and lookup order as in updateOIMConfigXMLForWAS,
        // including going back to cryptoConfigParams before finding symmetricProviderConfig.
        if (Utility.isJVMVendorIBM(java_path))
        {

          list = doc.getElementsByTagName("cryptoConfigParams");
          e = (XMLElement) list.item(0);

          NodeList innerList = e.getElementsByTagName("PKIProviderConfigParams");
          XMLElement innerXMLElement = (XMLElement) innerList.item(0);

          if (innerXMLElement.hasAttribute("signatureProvider"))
          {
            innerXMLElement.setAttribute("signatureProvider", "com.ibm.crypto.provider.IBMJCE");
          }

          innerList = innerXMLElement.getElementsByTagName("keyStoreConfigParams");
          innerXMLElement = (XMLElement) innerList.item(0);

          if (innerXMLElement.hasAttribute("provider"))
          {
            innerXMLElement.setAttribute("provider", "com.ibm.crypto.provider.IBMJCE");
          }

          innerList = e.getElementsByTagName("symmetricProviderConfig");
          innerXMLElement = (XMLElement) innerList.item(0);

          if (innerXMLElement.hasAttribute("signatureProvider"))
          {
            innerXMLElement.setAttribute("signatureProvider", "com.ibm.crypto.provider.IBMJCE");
          }

          innerList = innerXMLElement.getElementsByTagName("keyStoreConfigParams");
          innerXMLElement = (XMLElement) innerList.item(0);

          if (innerXMLElement.hasAttribute("provider"))
          {
            innerXMLElement.setAttribute("provider", "com.ibm.crypto.provider.IBMJCE");
          }
        }

        list = doc.getElementsByTagName("directDBConfigParams");
        e = (XMLElement) list.item(0);

        if (e.hasAttribute("url"))
        {

          // Stored as given with no prefix, the same as in the websphere method.
          e.setAttribute("url", db_string);
        }
        if (e.hasAttribute("username"))
        {

          e.setAttribute("username", db_user);
        }

        list = doc.getElementsByTagName("oimFrontEndURL");
        e = (XMLElement) list.item(0);
        if (oimFrontEndURL != null)
          e.setTextContent(oimFrontEndURL);


        list = doc.getElementsByTagName("oimExternalFrontEndURL");
        e = (XMLElement) list.item(0);
        // Same guard as in the websphere method: the element must exist and the value must not be
        // blank once trimmed, and the untrimmed value is what gets stored.
        if (e != null && oimExternalFrontEndURL != null && oimExternalFrontEndURL.trim() != "" &&
            oimExternalFrontEndURL.trim().length() != 0)
          e.setTextContent(oimExternalFrontEndURL);


        list = doc.getElementsByTagName("initialContextFactory");
        e = (XMLElement) list.item(0);
        e.setTextContent("weblogic.jndi.WLInitialContextFactory");

        // The first username element in document order is changed; a null weblogicUsername leaves
        // it alone.
        list = doc.getElementsByTagName("username");
        e = (XMLElement) list.item(0);
        if (weblogicUsername != null)
          e.setTextContent(weblogicUsername);

        list = doc.getElementsByTagName("soapurl");
        e = (XMLElement) list.item(0);
        // Unlike the websphere method, httpURL is written as given without being reformatted.
        if (null != httpURL)
          e.setTextContent(httpURL);

        list = doc.getElementsByTagName("rmiurl");
        e = (XMLElement) list.item(0);
        if (soaTargetT3URL != null)
          e.setTextContent(soaTargetT3URL);


        // Builds two multicast addresses in the same way as the websphere method, the first for
        // xLCacheProviderProps and the second for schedulerConfig.
        Random r1 = new Random();
        int n1 =
          r1.nextInt(16) + 224; // first octet in 224-239, the multicast address range

        Random r2 = new Random();
        int n2 = r2.nextInt(256);

        Random r3 = new Random();
        int n3 = r3.nextInt(256);

        Random r4 = new Random();
        int n4 = r4.nextInt(256);

        String multiCastChoice = "" + n1 + "." + n2 + "." + n3 + "." + n4;

        list = doc.getElementsByTagName("xLCacheProviderProps");
        e = (XMLElement) list.item(0);
        if (e.hasAttribute("multicastAddress"))
        {
          e.setAttribute("multicastAddress", multiCastChoice);
        }

        n1 = r1.nextInt(16) + 224;
        n2 = r2.nextInt(256);
        n3 = r3.nextInt(256);
        n4 = r4.nextInt(256);
        multiCastChoice = "" + n1 + "." + n2 + "." + n3 + "." + n4;

        list = doc.getElementsByTagName("schedulerConfig");
        e = (XMLElement) list.item(0);
        if (e.hasAttribute("multicastAddress"))
        {
          e.setAttribute("multicastAddress", multiCastChoice);
        }
      }
      // Reached on both the upgrade and the normal path, so the file is always rewritten once the
      // edits succeed.
      FileOutputStream fos = new FileOutputStream(new File(oimConfigFileLocation));

      TransformerFactory transformerFactory = TransformerFactory.newInstance();
      Transformer transformer = transformerFactory.newTransformer();

      transformer.setOutputProperty(OutputKeys.INDENT, "yes");

      DOMSource domsrc = new DOMSource(doc);
      StreamResult strResult = new StreamResult(fos);

      transformer.transform(domsrc, strResult);
      fos.flush();
      fos.close();
    }
    catch (IOException ioe)
    {

      OIMPostConfigLogger.LOGGER.log(Level.SEVERE,
                                     "[XMLUpdate] IOException thrown in updateBIPublisherInfo method. ", ioe);
      throw ioe;
    }
    catch (TransformerConfigurationException tce)
    {

      OIMPostConfigLogger.LOGGER.log(Level.SEVERE,
                                     "[XMLUpdate] TransformerConfigurationException thrown in updateBIPublisherInfo method.  ",
                                     tce);
      throw tce;
    }
    catch (TransformerException tfe)
    {

      OIMPostConfigLogger.LOGGER.log(Level.SEVERE,
                                     "[XMLUpdate] TransformerConfigurationException thrown in updateBIPublisherInfo method.  ",
                                     tfe);
      throw tfe;
    }


  }

  /**
   * Sets the texts of the first two container elements and optionally appends a description to the
   * first rule under user and under role, then writes to fileName.
   */
  public void updateLDAPContainerRulesXML(String defaultUserContainer, String defaultRoleContainer,
                                          String userDescription, String roleDescription, String fileName)
    throws IOException, TransformerConfigurationException, TransformerException
  {

    try
    {
      XMLDocument doc = parser.getDocument();
      NodeList list = doc.getElementsByTagName("container");
      // Containers are picked by position alone: the first in document order gets the user value
      // and the second gets the role value.
      XMLElement e = (XMLElement) list.item(0);

      if (defaultUserContainer != null)
        e.setTextContent(defaultUserContainer);

      // With fewer than two container elements item(1) returns null, which fails only when
      // defaultRoleContainer is non-null.
      e = (XMLElement) list.item(1);

      if (defaultRoleContainer != null)
        e.setTextContent(defaultRoleContainer);

      // A blank description is skipped; otherwise the trimmed text is appended to the first rule
      // under the first user element, so "  Users  " is stored as Users, and each call adds
      // another description element.
      if (userDescription != null && userDescription.trim().length() != 0)
      {
        NodeList user = doc.getElementsByTagName("user");
        e = (XMLElement) user.item(0);
        NodeList userList = e.getElementsByTagName("rule");
        e = (XMLElement) userList.item(0);
        Element userDescriptionElement = doc.createElement("description");
        userDescriptionElement.setTextContent(userDescription.trim());
        e.appendChild(userDescriptionElement);
      }

      // Same handling for the first rule under the first role element.
      if (roleDescription != null && roleDescription.trim().length() != 0)
      {
        NodeList role = doc.getElementsByTagName("role");
        e = (XMLElement) role.item(0);
        NodeList roleList = e.getElementsByTagName("rule");
        e = (XMLElement) roleList.item(0);
        Element roleDescriptionElement = doc.createElement("description");
        roleDescriptionElement.setTextContent(roleDescription.trim());
        e.appendChild(roleDescriptionElement);
      }
      FileOutputStream fos = new FileOutputStream(new File(fileName));

      TransformerFactory transformerFactory = TransformerFactory.newInstance();
      Transformer transformer = transformerFactory.newTransformer();

      transformer.setOutputProperty(OutputKeys.INDENT, "yes");

      DOMSource domsrc = new DOMSource(doc);
      StreamResult strResult = new StreamResult(fos);

      transformer.transform(domsrc, strResult);
      fos.flush();
      fos.close();
    }
    catch (IOException ioe)
    {

      OIMPostConfigLogger.LOGGER.log(Level.SEVERE,
                                     "[XMLUpdate] IOException thrown in updateBIPublisherInfo method. ", ioe);
      throw ioe;
    }
    catch (TransformerConfigurationException tce)
    {

      OIMPostConfigLogger.LOGGER.log(Level.SEVERE,
                                     "[XMLUpdate] TransformerConfigurationException thrown in updateBIPublisherInfo method.  ",
                                     tce);
      throw tce;
    }
    catch (TransformerException tfe)
    {

      OIMPostConfigLogger.LOGGER.log(Level.SEVERE,
                                     "[XMLUpdate] TransformerConfigurationException thrown in updateBIPublisherInfo method.  ",
                                     tfe);
      throw tfe;
    }


  }


  /**
   * Builds one grant for the code source path in the literal, with a credential-store permission
   * for read and write, appends it to the first jazn-policy element and writes to
   * jaznDataFileLocation.
   */
  public void updateSystemJaznDataXML(String jaznDataFileLocation)
    throws IOException, TransformerConfigurationException, TransformerException
  {

    // Creating a new element.
    try
    {

      OIMPostConfigLogger.LOGGER.log(Level.INFO,
                                     "\n[XMLUpdate] Updating system-jazn-data.xml, granting permission to OIM Authenticator.");

      XMLDocument doc = parser.getDocument();
      Element grantElement = doc.createElement("grant");

      Element granteeElement = doc.createElement("grantee");


      Element codesourceElement = doc.createElement("codesource");
      Element urlElement = doc.createElement("url");
      // ${XL.HomeDir} is written as literal text; this method does not expand it.
      urlElement.setTextContent("file:${XL.HomeDir}/loginmodule/wls/OIMAuthenticator.jar");
      codesourceElement.appendChild(urlElement);
      granteeElement.appendChild(codesourceElement);

      Element permissionsElement = doc.createElement("permissions");
      Element permissionElement = doc.createElement("permission");

      Element classElement = doc.createElement("class");
      classElement.setTextContent("oracle.security.jps.service.credstore.CredentialAccessPermission");

      Element nameElement = doc.createElement("name");
      // The permission name is stored exactly as this literal, wildcard included.
      nameElement.setTextContent("context=SYSTEM,mapName=oim,keyName=*");

      Element actionsElement = doc.createElement("actions");
      actionsElement.setTextContent("read,write");

      permissionElement.appendChild(classElement);
      permissionElement.appendChild(nameElement);
      permissionElement.appendChild(actionsElement);
      permissionsElement.appendChild(permissionElement);

      Element permissionsetrefsElement = doc.createElement("permission-set-refs");

      // The children are added in the order grantee, permissions, permission-set-refs, which is
      // the order they appear in the output; permission-set-refs is left empty.
      grantElement.appendChild(granteeElement);
      grantElement.appendChild(permissionsElement);
      grantElement.appendChild(permissionsetrefsElement);

      NodeList list = doc.getElementsByTagName("jazn-policy");
      // Logs the runtime class of the first match; with no jazn-policy element item(0) is null and
      // the call fails here, before the cast.
      OIMPostConfigLogger.LOGGER.log(Level.INFO, list.item(0).getClass().getName());
      XMLElement e = (XMLElement) list.item(0);
      // The grant goes in as the last child, and nothing checks for an equal grant, so each call
      // adds another one.
      e.appendChild(grantElement);

      FileOutputStream fos = new FileOutputStream(new File(jaznDataFileLocation));

      TransformerFactory transformerFactory = TransformerFactory.newInstance();
      Transformer transformer = transformerFactory.newTransformer();

      transformer.setOutputProperty(OutputKeys.INDENT, "yes");

      DOMSource domsrc = new DOMSource(doc);
      StreamResult strResult = new StreamResult(fos);

      transformer.transform(domsrc, strResult);
      fos.flush();
      fos.close();

      // Logged only after the file has been written and closed.
      OIMPostConfigLogger.LOGGER.log(Level.INFO,
                                     "\n[XMLUpdate] Updated system-jazn-data.xml file successfully.");
    }
    catch (IOException ioe)
    {

      OIMPostConfigLogger.LOGGER.log(Level.SEVERE,
                                     "\n[XMLUpdate] IOException thrown  while Updating system-jazn-data.xml. ", ioe);
      throw ioe;
    }
    catch (TransformerConfigurationException tce)
    {

      OIMPostConfigLogger.LOGGER.log(Level.SEVERE,
                                     "\n[XMLUpdate] TransformerConfigurationException thrown  while Updating system-jazn-data.xml.  ",
                                     tce);
      throw tce;
    }
    catch (TransformerException tfe)
    {

      OIMPostConfigLogger.LOGGER.log(Level.SEVERE,
                                     "\n[XMLUpdate] TransformerException thrown  while Updating system-jazn-data.xml.  ",
                                     tfe);
      throw tfe;
    }
  }

  /**
   * Read-only: returns the JavaHome attribute of the first java-installation element and writes
   * nothing; a document without that element fails with a NullPointerException.
   */
  public String getJavaHome()
    throws IOException, TransformerConfigurationException, TransformerException
  {
    XMLDocument doc = parser.getDocument();
    NodeList list = doc.getElementsByTagName("java-installation");
    XMLElement e = (XMLElement) list.item(0);
    return e.getAttribute("JavaHome");
  }

}
