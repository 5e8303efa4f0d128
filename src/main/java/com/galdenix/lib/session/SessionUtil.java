/*
 * Prints every component in a window tree, one line per component with its accessible name and
 * class, in breadth-first order. process wraps the root in a one-element list. Each recurse call
 * prints one depth level, collects the children of every container on that level, and calls itself
 * on them.
 */
package com.galdenix.lib.session;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SessionUtil {

  public void process(final Component mainWindow) {     
    final List<Component> components = Collections.singletonList(mainWindow);
  
    // Recurse!
    recurse(components);
  }
  
  private void recurse(final List<Component> tree) {
    // The children of all containers on this level, in order, become the next call's tree.
    final List allChildren = new ArrayList<Component>();
    
    tree.stream().map(
      (final Component joined) -> {
        System.out.println(
          joined.getAccessibleContext().getAccessibleName() 
            + " -> " + joined.getClass());
        return joined;
      }).filter(
        (final Component joined) -> {
          return joined instanceof Container;
      }).map(
        (final Component joined) -> {
          return ((Container) joined).getComponents();
      }).filter(
        (final Component[] collItems) -> {
          // Containers with no children add nothing, so a level made only of leaves ends the
          // recursion.
          return null != collItems && collItems.length > 0;
      }).forEach(
        ((final Component[] c) -> {
          Collections.addAll(allChildren, c);
      }));
    
    // If at least on item in the list has children, continue searching!
    if (!allChildren.isEmpty()) {
      // Recursion depth equals the tree depth, with one call per level.
      recurse(allChildren);
    }
  }  
}
