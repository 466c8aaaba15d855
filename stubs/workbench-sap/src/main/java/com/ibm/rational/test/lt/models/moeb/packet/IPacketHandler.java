// Stand-in for the test workbench's test generator extension interface (not served): turns one
// recorded packet into test steps under a container.
package com.ibm.rational.test.lt.models.moeb.packet;

import com.ibm.rational.test.lt.models.behavior.moeb.test.IStepsContainer;
import com.ibm.rational.test.lt.models.behavior.moeb.utils.UIGrammarInfo;
import com.ibm.rational.test.lt.models.moeb.packet.impl.MoebPacket;

public interface IPacketHandler {
	void processPacket(IStepsContainer parent, UIGrammarInfo grammarInfo, MoebPacket packet, int index,
			String recordLocale, String defaultOneShotLabel);
}
