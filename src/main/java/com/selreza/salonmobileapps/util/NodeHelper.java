/*
 * Static DOM helpers that test for leaf nodes and match node names against a key, ignoring case.
 */
package com.selreza.salonmobileapps.util;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NodeHelper {
	
	
	static boolean isLeaf(Node node) {
	    return !node.hasChildNodes();
	}
	
	static  Node objectForKey(Node node, String key) {	
		try {
		NodeList childList = node.getChildNodes();		
				for( int x = 0; x < childList.getLength(); x++){
				Node n = childList.item(x);
				
				if(n.getNodeName().equalsIgnoreCase(key)){
					return n;
					}
				}
		
		} catch (Exception e) {
			e.printStackTrace();
			e.getMessage();
		}
		// Null means either that no direct child matched or that reading the children threw.
		return null;
	} 
	
	static Boolean NodeNameContains(Node node, String key) {
		if(node.getNodeName().equalsIgnoreCase(key))
				return true;
		
		return false;
	}
}
