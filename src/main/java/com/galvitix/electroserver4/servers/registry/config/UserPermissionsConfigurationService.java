package com.galvitix.electroserver4.servers.registry.config;

import com.galvitix.electroserver4.enumerations.UserActivity;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds the user permissions configuration from the users configuration node: one default
 * permission set id plus every listed permission set.
 */
public class UserPermissionsConfigurationService {

    public UserPermissionsConfiguration getUserPermissionsConfiguration(Node usersNode, XPath newXPath) throws Exception {
        UserPermissionsConfiguration upc = new UserPermissionsConfiguration();
        // Locate the default permission set and store its id
        Node defaultNode = (Node) newXPath.evaluate("DefaultPermissions/PermissionSet", usersNode, XPathConstants.NODE);
        // The default set id is the text of DefaultPermissions/PermissionSet; without that
        // element, or with it empty, this line throws and loading fails.
        String defaultPermissionSet = defaultNode.getFirstChild().getNodeValue();
        upc.setDefaultPermissionSetId(defaultPermissionSet);
        // Locate the PermissionSet objects and populate the permission set collection
        NodeList permissionSetNodes = (NodeList) newXPath.evaluate("PermissionSets/PermissionSet", usersNode, XPathConstants.NODESET);
        for (int i = 0; i < permissionSetNodes.getLength(); i++) {
            Node permissionSetNode = permissionSetNodes.item(i);
            PermissionSetConfig permissionSet = buildPermissionSet(permissionSetNode, newXPath);
            upc.addPermissionSet(permissionSet);
        }


        return upc;
    }

    public PermissionSetConfig buildPermissionSet(Node permissionSetNode, XPath newXPath) throws Exception {
        PermissionSetConfig permissionSet = new PermissionSetConfig();
        // Get the id of the permission set and set it in the object
        String id = permissionSetNode.getAttributes().getNamedItem("id").getNodeValue();
        permissionSet.setId(id);
        // Check all of the children and populate the permission set object
        NodeList nodes = permissionSetNode.getChildNodes();
        int nodeCount = nodes.getLength();
        for (int i = 0; i < nodeCount; i++) {
            Node node = nodes.item(i);
            // Skip text (whitespace) and comment nodes
            if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.COMMENT_NODE) {
                continue;
            }
            // Element names must match a UserActivity constant exactly, case included; an unknown
            // name throws and stops the whole load.
            UserActivity activity = UserActivity.valueOf(node.getNodeName());
            boolean allowed = false;
            String allowedString = node.getFirstChild().getNodeValue();
            // Only "true" or "yes", in any case, grants the activity; any other text, such as "1"
            // or "false", denies it.
            if (allowedString.equalsIgnoreCase("TRUE") || allowedString.equalsIgnoreCase("YES")) {
                allowed = true;
            }
            permissionSet.addEntry(activity, allowed);
        }
        return permissionSet;
    }
}
