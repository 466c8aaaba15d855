// Stands in for the IDE (the workbench with the functional-test plug-in) that the command line's
// -startide, -activate, -openscript, -openhelp and -createscript talk to: it serves an IDE mailslot,
// wswplugin_*ide*_e<pid>, through 004's Mailslot with the IDE's object
// com.bravoria.test.ft.wswplugin.rational_ide registered, and prints each call it receives until it
// is ended.
package local.ft.host;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.sys.TestContext;

public class IdeStandIn implements InvocationHandler {
	public static void main(String[] args) throws Exception {
		Object ide = Proxy.newProxyInstance(IdeStandIn.class.getClassLoader(), new Class<?>[] { IRational_ide.class }, new IdeStandIn());
		TestContext.getRunningTestContext().getRegisteredObjects().addPersistentObject("com.bravoria.test.ft.wswplugin.rational_ide", ide);
		String mailslot = "wswplugin" + IRational_ide.MAILSLOT_TYPE_TMCONNECTED + ProcessHandle.current().pid();
		TestContext.setMailslotName(mailslot);
		System.out.println("IDE stand-in: mailslot " + mailslot);
		Thread.currentThread().join();
	}

	/** Prints the call; a question (hasDatastore, isDatapoolOpenInIDE) is answered false. */
	public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
		if (method.getDeclaringClass() == Object.class)
			return method.invoke(this, args);
		System.out.println("IDE: " + method.getName() + " " + Arrays.deepToString(args == null ? new Object[0] : args));
		return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
	}
}
