/*
 * Holds a page of buildings with the total row count, which can exceed the page's size.
 */
package com.evladex.building;

import java.util.List;

public final class BuildingPage {
   public final List buildings;
   public final int totalCount;

   public BuildingPage(List buildings, int totalCount) {
      this.buildings = buildings;
      this.totalCount = totalCount;
   }
}
