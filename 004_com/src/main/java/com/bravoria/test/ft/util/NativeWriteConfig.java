// Stands in for the native part of -writeconfig, which redirects an application to the .NET 1.0
// framework that the product's testing assembly needs: it writes the application's configuration
// file (<executable>.config) with a startup section that requires the v1.0.3705 runtime, keeping
// the rest of an existing file.
package com.bravoria.test.ft.util;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NativeWriteConfig {
  static final String RUNTIME = "v1.0.3705";

  public NativeWriteConfig() {}

  /** False when the executable is not there or its configuration file can't be written. */
  public boolean nativeredirectTestingAssemblyToUse10Framework(String fullPathToExecutable) {
    if (fullPathToExecutable == null || !new File(fullPathToExecutable).isFile())
      return false;
    File config = new File(fullPathToExecutable + ".config");
    try {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      Document doc;
      Element root;
      if (config.isFile()) {
        doc = f.newDocumentBuilder().parse(config);
        root = doc.getDocumentElement();
      } else {
        doc = f.newDocumentBuilder().newDocument();
        root = doc.createElement("configuration");
        doc.appendChild(root);
      }
      NodeList old = root.getElementsByTagName("startup");
      while (old.getLength() > 0)
        old.item(0).getParentNode().removeChild(old.item(0));
      Element startup = doc.createElement("startup");
      Element supported = doc.createElement("supportedRuntime");
      supported.setAttribute("version", RUNTIME);
      Element required = doc.createElement("requiredRuntime");
      required.setAttribute("version", RUNTIME);
      startup.appendChild(supported);
      startup.appendChild(required);
      root.insertBefore(startup, root.getFirstChild());
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.INDENT, "yes");
      t.transform(new DOMSource(doc), new StreamResult(config));
      return true;
    } catch (Exception e) {
      return false;
    }
  }
}
