package com.ibm.rational.test.ft.visualscript.impl;

import com.ibm.rational.test.ft.visualscript.Action;
import com.ibm.rational.test.ft.visualscript.Argument;
import com.ibm.rational.test.ft.visualscript.ProxyMethod;
import com.ibm.rational.test.ft.visualscript.RFTScript;
import com.ibm.rational.test.ft.visualscript.TestElement;
import com.ibm.rational.test.ft.visualscript.VPMethod;
import com.ibm.rational.test.ft.visualscript.VPPerformTest;
import com.ibm.rational.test.ft.visualscript.VisualscriptFactory;
import com.ibm.rational.test.ft.visualscript.VisualscriptPackage;
import com.ibm.rational.test.ft.visualscript.common.CommonFactory;
import com.ibm.rational.test.ft.visualscript.common.Group;
import com.ibm.rational.test.ft.visualscript.common.TestElementGroup;
import com.ibm.rational.test.ft.visualscript.common.TopLevelWindowGroup;
import com.ibm.rational.test.ft.visualscript.links.TopLevelWindow;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * The factory of the simplified script model and its element classes. The elements keep their
 * features in the EMF object (so they load, save and iterate like any EMF model); the classes
 * give them the typed accessors of the model interfaces.
 */
public class VisualscriptFactoryImpl extends EFactoryImpl implements VisualscriptFactory, CommonFactory {

	public EObject create(EClass eClass) {
		VisualscriptObject o;
		if (eClass == VisualscriptPackage.RFT_SCRIPT)
			o = new RFTScriptImpl();
		else if (eClass == VisualscriptPackage.TOP_LEVEL_WINDOW_GROUP)
			o = new TopLevelWindowGroupImpl();
		else if (eClass == VisualscriptPackage.GROUP)
			o = new GroupImpl();
		else if (eClass == VisualscriptPackage.PROXY_METHOD)
			o = new ProxyMethodImpl();
		else if (eClass == VisualscriptPackage.ACTION)
			o = new ActionImpl();
		else if (eClass == VisualscriptPackage.ARGUMENT)
			o = new ArgumentImpl();
		else if (eClass == VisualscriptPackage.VP_METHOD)
			o = new VPMethodImpl();
		else if (eClass == VisualscriptPackage.VP_PERFORM_TEST)
			o = new VPPerformTestImpl();
		else if (eClass == VisualscriptPackage.TOP_LEVEL_WINDOW)
			o = new TopLevelWindowImpl();
		else
			throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		o.eSetClass(eClass);
		return o;
	}

	private <T> T make(EClass eClass) {
		VisualscriptPackage.init();
		@SuppressWarnings("unchecked")
		T t = (T) create(eClass);
		return t;
	}

	public ProxyMethod createProxyMethod() {
		return make(VisualscriptPackage.PROXY_METHOD);
	}

	public Action createAction() {
		return make(VisualscriptPackage.ACTION);
	}

	public Argument createArgument() {
		return make(VisualscriptPackage.ARGUMENT);
	}

	public VPMethod createVPMethod() {
		return make(VisualscriptPackage.VP_METHOD);
	}

	public VPPerformTest createVPPerformTest() {
		return make(VisualscriptPackage.VP_PERFORM_TEST);
	}

	public TopLevelWindowGroup createTopLevelWindowGroup() {
		return make(VisualscriptPackage.TOP_LEVEL_WINDOW_GROUP);
	}

	/** An element of the model: its features are read and written by name. */
	static class VisualscriptObject extends DynamicEObjectImpl {
		Object get(String feature) {
			return eGet(eClass().getEStructuralFeature(feature));
		}

		void set(String feature, Object value) {
			eSet(eClass().getEStructuralFeature(feature), value);
		}

		@SuppressWarnings("unchecked")
		<T> EList<T> list(String feature) {
			return (EList<T>) get(feature);
		}
	}

	static class TestElementImpl extends VisualscriptObject implements TestElement {
		private final Map<String, Object> tempAttributes = new HashMap<String, Object>();

		public String getElementType() {
			return (String) get("elementType");
		}

		public void setElementType(String elementType) {
			set("elementType", elementType);
		}

		public Object getTempAttribute(String name) {
			return tempAttributes.get(name);
		}

		public void setTempAttribute(String name, Object value) {
			tempAttributes.put(name, value);
		}

		public Object removeTempAttribute(String name) {
			return tempAttributes.remove(name);
		}
	}

	abstract static class TestElementGroupImpl extends TestElementImpl implements TestElementGroup {
		public EList<TestElement> getTestElements() {
			return list("testElements");
		}
	}

	static class RFTScriptImpl extends TestElementGroupImpl implements RFTScript {
		public EList<TopLevelWindow> getTopLevelWindows() {
			return list("topLevelWindows");
		}
	}

	static class GroupImpl extends TestElementGroupImpl implements Group {
		public String getGroupName() {
			return (String) get("groupName");
		}

		public void setGroupName(String groupName) {
			set("groupName", groupName);
		}
	}

	static class TopLevelWindowGroupImpl extends GroupImpl implements TopLevelWindowGroup {
		public TopLevelWindow getTopLevelWindow() {
			return (TopLevelWindow) get("topLevelWindow");
		}

		public void setTopLevelWindow(TopLevelWindow window) {
			set("topLevelWindow", window);
		}
	}

	static class ProxyMethodImpl extends TestElementImpl implements ProxyMethod {
		public String getName() {
			return (String) get("name");
		}

		public void setName(String name) {
			set("name", name);
		}

		public String getControlName() {
			return (String) get("controlName");
		}

		public void setControlName(String controlName) {
			set("controlName", controlName);
		}

		public String getRole() {
			return (String) get("role");
		}

		public void setRole(String role) {
			set("role", role);
		}

		public String getType() {
			return (String) get("type");
		}

		public void setType(String type) {
			set("type", type);
		}

		public String getDomain() {
			return (String) get("domain");
		}

		public void setDomain(String domain) {
			set("domain", domain);
		}

		public TopLevelWindow getTopLevelWindow() {
			return (TopLevelWindow) get("topLevelWindow");
		}

		public void setTopLevelWindow(TopLevelWindow window) {
			set("topLevelWindow", window);
		}

		public EList<Action> getAction() {
			return list("action");
		}
	}

	static class VPMethodImpl extends TestElementImpl implements VPMethod {
		public String getVpname() {
			return (String) get("vpname");
		}

		public void setVpname(String vpname) {
			set("vpname", vpname);
		}
	}

	static class VPPerformTestImpl extends TestElementImpl implements VPPerformTest {
		public String getVpName() {
			return (String) get("vpName");
		}

		public void setVpName(String vpName) {
			set("vpName", vpName);
		}
	}

	static class ActionImpl extends VisualscriptObject implements Action {
		public String getName() {
			return (String) get("name");
		}

		public void setName(String name) {
			set("name", name);
		}

		public EList<Argument> getArgument() {
			return list("argument");
		}
	}

	static class ArgumentImpl extends VisualscriptObject implements Argument {
		public TestElement getTestelement() {
			return (TestElement) get("testelement");
		}

		public void setTestelement(TestElement element) {
			set("testelement", element);
		}
	}

	static class TopLevelWindowImpl extends VisualscriptObject implements TopLevelWindow {
		public String getId() {
			return (String) get("id");
		}

		public void setId(String id) {
			set("id", id);
		}

		public String getName() {
			return (String) get("name");
		}

		public void setName(String name) {
			set("name", name);
		}
	}
}
