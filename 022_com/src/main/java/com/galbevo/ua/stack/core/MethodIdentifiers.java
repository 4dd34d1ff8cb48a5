/*
 * Maps each of a fixed set of int literals to a NodeId through one static method per literal. Each
 * method passes its own literal to NumericNodeIds.numericNodeId and returns that result unchanged.
 * The class declares no fields, so the methods share no state here and can be called in any order.
 * The methods sit in strictly ascending order of their literal. Each method name ends in the same
 * digits it passes, which is how a reader finds the identifier a name stands for.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.stack.builtintypes.NodeId;

/**
 * Convenience class for Node Ids used in the standard address space.
 * <p>
 * These are sorted by their numeric identifier.
 * </p>
 */
class MethodIdentifiers {
  /**
   * Returns numericNodeId(2426) and does nothing else. Like every method in the class, it takes no
   * arguments, so it has no null, empty or out-of-range input to handle. Any validation, failure
   * or caching comes only from NumericNodeIds.
   */
  static NodeId standardNodeId2426() {
    return NumericNodeIds.numericNodeId(2426);
  }

  /**
   * The digits after standardNodeId must equal the literal passed on the return line; here both
   * are 2427. The compiler never checks this pairing. Changing one without the other would still
   * compile, but callers of the old name would silently get a different identifier.
   */
  static NodeId standardNodeId2427() {
    return NumericNodeIds.numericNodeId(2427);
  }

  /**
   * Each call runs numericNodeId again instead of reading a stored field. Whether two calls to
   * this method give the same NodeId instance therefore depends on NumericNodeIds. Nothing in this
   * class promises identity, so callers should not rely on == between results.
   */
  static NodeId standardNodeId2428() {
    return NumericNodeIds.numericNodeId(2428);
  }

  static NodeId standardNodeId2429() {
    return NumericNodeIds.numericNodeId(2429);
  }

  /**
   * 2426 through 2430 are five consecutive literals with one method each. The next literal jumps
   * to 2947, and a new identifier in that gap belongs here to keep the ascending order.
   */
  static NodeId standardNodeId2430() {
    return NumericNodeIds.numericNodeId(2430);
  }

  static NodeId standardNodeId2947() {
    return NumericNodeIds.numericNodeId(2947);
  }

  static NodeId standardNodeId2948() {
    return NumericNodeIds.numericNodeId(2948);
  }

  /**
   * 2949 closes the run 2947, 2948, 2949. The next method skips to 3875, the only literal in the
   * class between 2949 and 9027.
   */
  static NodeId standardNodeId2949() {
    return NumericNodeIds.numericNodeId(2949);
  }

  /**
   * The class and every method are package-private, so only code in com.galbevo.ua.stack.core
   * can call these. Making one method public would not help callers outside the package, because
   * they still could not name the class.
   */
  static NodeId standardNodeId3875() {
    // The identifier is an int literal fixed at compile time, so no parsing or lookup happens in
    // this class before the call.
    return NumericNodeIds.numericNodeId(3875);
  }

  static NodeId standardNodeId9027() {
    return NumericNodeIds.numericNodeId(9027);
  }

  /**
   * 9027, 9028 and 9029 form a run of three consecutive values. Each has its own method; the class
   * offers no range or array form.
   */
  static NodeId standardNodeId9028() {
    return NumericNodeIds.numericNodeId(9028);
  }

  static NodeId standardNodeId9029() {
    return NumericNodeIds.numericNodeId(9029);
  }

  /**
   * 9069 stands alone between 9029 and 9111.
   */
  static NodeId standardNodeId9069() {
    return NumericNodeIds.numericNodeId(9069);
  }

  static NodeId standardNodeId9111() {
    return NumericNodeIds.numericNodeId(9111);
  }

  /**
   * 9111 and 9113 differ by two, and 9112 has no method here. Callers may only name the values
   * that have a method in this class.
   */
  static NodeId standardNodeId9113() {
    return NumericNodeIds.numericNodeId(9113);
  }

  static NodeId standardNodeId9211() {
    return NumericNodeIds.numericNodeId(9211);
  }

  static NodeId standardNodeId9212() {
    return NumericNodeIds.numericNodeId(9212);
  }

  /**
   * 9211, 9212 and 9213 are consecutive. After them the literals jump above 11000.
   */
  static NodeId standardNodeId9213() {
    return NumericNodeIds.numericNodeId(9213);
  }

  /**
   * From 11489 onward, neighbouring literals often differ by 2 or 3, as in 11489, 11492 and 11580,
   * 11583, 11585, 11588. Nothing in the class depends on that spacing; it only fixes where each
   * method sits in the ordering.
   */
  static NodeId standardNodeId11489() {
    return NumericNodeIds.numericNodeId(11489);
  }

  static NodeId standardNodeId11492() {
    return NumericNodeIds.numericNodeId(11492);
  }

  /**
   * Worked trace: a caller in this package writes MethodIdentifiers.standardNodeId11580(). The
   * body evaluates NumericNodeIds.numericNodeId(11580) and hands that NodeId straight back.
   */
  static NodeId standardNodeId11580() {
    return NumericNodeIds.numericNodeId(11580);
  }

  static NodeId standardNodeId11583() {
    return NumericNodeIds.numericNodeId(11583);
  }

  static NodeId standardNodeId11585() {
    return NumericNodeIds.numericNodeId(11585);
  }

  static NodeId standardNodeId11588() {
    return NumericNodeIds.numericNodeId(11588);
  }

  static NodeId standardNodeId11590() {
    return NumericNodeIds.numericNodeId(11590);
  }

  static NodeId standardNodeId11593() {
    return NumericNodeIds.numericNodeId(11593);
  }

  /**
   * 11615 sits alone between 11593 and 11629. The next run, starting at 11629, repeats the
   * alternating 3 and 2 spacing seen just above.
   */
  static NodeId standardNodeId11615() {
    return NumericNodeIds.numericNodeId(11615);
  }

  static NodeId standardNodeId11629() {
    return NumericNodeIds.numericNodeId(11629);
  }

  static NodeId standardNodeId11632() {
    return NumericNodeIds.numericNodeId(11632);
  }

  static NodeId standardNodeId11634() {
    return NumericNodeIds.numericNodeId(11634);
  }

  static NodeId standardNodeId11637() {
    return NumericNodeIds.numericNodeId(11637);
  }

  static NodeId standardNodeId11639() {
    return NumericNodeIds.numericNodeId(11639);
  }

  static NodeId standardNodeId11642() {
    return NumericNodeIds.numericNodeId(11642);
  }

  /**
   * 12543 opens a group that runs through 12550. The literals then rise to 12616 and a longer
   * stretch from 12647 to 12670.
   */
  static NodeId standardNodeId12543() {
    return NumericNodeIds.numericNodeId(12543);
  }

  static NodeId standardNodeId12546() {
    return NumericNodeIds.numericNodeId(12546);
  }

  static NodeId standardNodeId12548() {
    return NumericNodeIds.numericNodeId(12548);
  }

  static NodeId standardNodeId12550() {
    return NumericNodeIds.numericNodeId(12550);
  }

  /**
   * 12616 is a single value between 12550 and 12647.
   */
  static NodeId standardNodeId12616() {
    return NumericNodeIds.numericNodeId(12616);
  }

  static NodeId standardNodeId12647() {
    return NumericNodeIds.numericNodeId(12647);
  }

  static NodeId standardNodeId12650() {
    return NumericNodeIds.numericNodeId(12650);
  }

  static NodeId standardNodeId12652() {
    return NumericNodeIds.numericNodeId(12652);
  }

  static NodeId standardNodeId12655() {
    return NumericNodeIds.numericNodeId(12655);
  }

  static NodeId standardNodeId12657() {
    return NumericNodeIds.numericNodeId(12657);
  }

  static NodeId standardNodeId12660() {
    return NumericNodeIds.numericNodeId(12660);
  }

  static NodeId standardNodeId12663() {
    return NumericNodeIds.numericNodeId(12663);
  }

  static NodeId standardNodeId12666() {
    return NumericNodeIds.numericNodeId(12666);
  }

  static NodeId standardNodeId12668() {
    return NumericNodeIds.numericNodeId(12668);
  }

  static NodeId standardNodeId12670() {
    return NumericNodeIds.numericNodeId(12670);
  }

  /**
   * 12731, 12734, 12737 and 12740 step by exactly 3. Then 12746 follows after a step of 6, so the
   * pattern does not hold across the whole group.
   */
  static NodeId standardNodeId12731() {
    return NumericNodeIds.numericNodeId(12731);
  }

  static NodeId standardNodeId12734() {
    return NumericNodeIds.numericNodeId(12734);
  }

  static NodeId standardNodeId12737() {
    return NumericNodeIds.numericNodeId(12737);
  }

  static NodeId standardNodeId12740() {
    return NumericNodeIds.numericNodeId(12740);
  }

  static NodeId standardNodeId12746() {
    return NumericNodeIds.numericNodeId(12746);
  }

  static NodeId standardNodeId12749() {
    return NumericNodeIds.numericNodeId(12749);
  }

  static NodeId standardNodeId12775() {
    return NumericNodeIds.numericNodeId(12775);
  }

  static NodeId standardNodeId12777() {
    return NumericNodeIds.numericNodeId(12777);
  }

  /**
   * 12871 and 12873 differ by two. 12883 and 12886 follow, and 12912 is alone before the jump to
   * 13355.
   */
  static NodeId standardNodeId12871() {
    return NumericNodeIds.numericNodeId(12871);
  }

  static NodeId standardNodeId12873() {
    return NumericNodeIds.numericNodeId(12873);
  }

  static NodeId standardNodeId12883() {
    return NumericNodeIds.numericNodeId(12883);
  }

  static NodeId standardNodeId12886() {
    return NumericNodeIds.numericNodeId(12886);
  }

  static NodeId standardNodeId12912() {
    return NumericNodeIds.numericNodeId(12912);
  }

  /**
   * 13355 starts a group that ends at 13395. The next literal after it is 13605.
   */
  static NodeId standardNodeId13355() {
    return NumericNodeIds.numericNodeId(13355);
  }

  static NodeId standardNodeId13358() {
    return NumericNodeIds.numericNodeId(13358);
  }

  static NodeId standardNodeId13363() {
    return NumericNodeIds.numericNodeId(13363);
  }

  static NodeId standardNodeId13372() {
    return NumericNodeIds.numericNodeId(13372);
  }

  static NodeId standardNodeId13375() {
    return NumericNodeIds.numericNodeId(13375);
  }

  static NodeId standardNodeId13377() {
    return NumericNodeIds.numericNodeId(13377);
  }

  static NodeId standardNodeId13380() {
    return NumericNodeIds.numericNodeId(13380);
  }

  static NodeId standardNodeId13382() {
    return NumericNodeIds.numericNodeId(13382);
  }

  static NodeId standardNodeId13385() {
    return NumericNodeIds.numericNodeId(13385);
  }

  static NodeId standardNodeId13387() {
    return NumericNodeIds.numericNodeId(13387);
  }

  static NodeId standardNodeId13390() {
    return NumericNodeIds.numericNodeId(13390);
  }

  static NodeId standardNodeId13393() {
    return NumericNodeIds.numericNodeId(13393);
  }

  static NodeId standardNodeId13395() {
    return NumericNodeIds.numericNodeId(13395);
  }

  /**
   * 13605 through 13629 alternate steps of 3 and 2 with one exception, 13621 to 13624, which is
   * also 3.
   */
  static NodeId standardNodeId13605() {
    return NumericNodeIds.numericNodeId(13605);
  }

  static NodeId standardNodeId13608() {
    return NumericNodeIds.numericNodeId(13608);
  }

  static NodeId standardNodeId13610() {
    return NumericNodeIds.numericNodeId(13610);
  }

  static NodeId standardNodeId13613() {
    return NumericNodeIds.numericNodeId(13613);
  }

  static NodeId standardNodeId13615() {
    return NumericNodeIds.numericNodeId(13615);
  }

  static NodeId standardNodeId13618() {
    return NumericNodeIds.numericNodeId(13618);
  }

  static NodeId standardNodeId13621() {
    return NumericNodeIds.numericNodeId(13621);
  }

  static NodeId standardNodeId13624() {
    return NumericNodeIds.numericNodeId(13624);
  }

  static NodeId standardNodeId13627() {
    return NumericNodeIds.numericNodeId(13627);
  }

  static NodeId standardNodeId13629() {
    return NumericNodeIds.numericNodeId(13629);
  }

  /**
   * 13737 is alone between 13629 and 13821.
   */
  static NodeId standardNodeId13737() {
    return NumericNodeIds.numericNodeId(13737);
  }

  /**
   * 13821 opens a long, dense stretch of methods that continues to 13982. Inside it, subgroups
   * start at 13855, 13889, 13923 and 13958. A new value in this range has to be placed by
   * comparing literals, not by position.
   */
  static NodeId standardNodeId13821() {
    return NumericNodeIds.numericNodeId(13821);
  }

  static NodeId standardNodeId13824() {
    return NumericNodeIds.numericNodeId(13824);
  }

  static NodeId standardNodeId13826() {
    return NumericNodeIds.numericNodeId(13826);
  }

  static NodeId standardNodeId13829() {
    return NumericNodeIds.numericNodeId(13829);
  }

  static NodeId standardNodeId13831() {
    return NumericNodeIds.numericNodeId(13831);
  }

  static NodeId standardNodeId13834() {
    return NumericNodeIds.numericNodeId(13834);
  }

  static NodeId standardNodeId13837() {
    return NumericNodeIds.numericNodeId(13837);
  }

  static NodeId standardNodeId13840() {
    return NumericNodeIds.numericNodeId(13840);
  }

  static NodeId standardNodeId13843() {
    return NumericNodeIds.numericNodeId(13843);
  }

  static NodeId standardNodeId13845() {
    return NumericNodeIds.numericNodeId(13845);
  }

  static NodeId standardNodeId13855() {
    return NumericNodeIds.numericNodeId(13855);
  }

  static NodeId standardNodeId13858() {
    return NumericNodeIds.numericNodeId(13858);
  }

  static NodeId standardNodeId13860() {
    return NumericNodeIds.numericNodeId(13860);
  }

  static NodeId standardNodeId13863() {
    return NumericNodeIds.numericNodeId(13863);
  }

  static NodeId standardNodeId13865() {
    return NumericNodeIds.numericNodeId(13865);
  }

  static NodeId standardNodeId13868() {
    return NumericNodeIds.numericNodeId(13868);
  }

  static NodeId standardNodeId13871() {
    return NumericNodeIds.numericNodeId(13871);
  }

  static NodeId standardNodeId13874() {
    return NumericNodeIds.numericNodeId(13874);
  }

  /**
   * 13877 and 13879 close the subgroup that started at 13855. The next subgroup starts at 13889.
   */
  static NodeId standardNodeId13877() {
    return NumericNodeIds.numericNodeId(13877);
  }

  static NodeId standardNodeId13879() {
    return NumericNodeIds.numericNodeId(13879);
  }

  static NodeId standardNodeId13889() {
    return NumericNodeIds.numericNodeId(13889);
  }

  static NodeId standardNodeId13892() {
    return NumericNodeIds.numericNodeId(13892);
  }

  static NodeId standardNodeId13894() {
    return NumericNodeIds.numericNodeId(13894);
  }

  static NodeId standardNodeId13897() {
    return NumericNodeIds.numericNodeId(13897);
  }

  static NodeId standardNodeId13899() {
    return NumericNodeIds.numericNodeId(13899);
  }

  static NodeId standardNodeId13902() {
    return NumericNodeIds.numericNodeId(13902);
  }

  static NodeId standardNodeId13905() {
    return NumericNodeIds.numericNodeId(13905);
  }

  static NodeId standardNodeId13908() {
    return NumericNodeIds.numericNodeId(13908);
  }

  static NodeId standardNodeId13911() {
    return NumericNodeIds.numericNodeId(13911);
  }

  static NodeId standardNodeId13913() {
    return NumericNodeIds.numericNodeId(13913);
  }

  static NodeId standardNodeId13923() {
    return NumericNodeIds.numericNodeId(13923);
  }

  static NodeId standardNodeId13926() {
    return NumericNodeIds.numericNodeId(13926);
  }

  static NodeId standardNodeId13928() {
    return NumericNodeIds.numericNodeId(13928);
  }

  static NodeId standardNodeId13931() {
    return NumericNodeIds.numericNodeId(13931);
  }

  static NodeId standardNodeId13933() {
    return NumericNodeIds.numericNodeId(13933);
  }

  static NodeId standardNodeId13936() {
    return NumericNodeIds.numericNodeId(13936);
  }

  static NodeId standardNodeId13939() {
    return NumericNodeIds.numericNodeId(13939);
  }

  static NodeId standardNodeId13942() {
    return NumericNodeIds.numericNodeId(13942);
  }

  static NodeId standardNodeId13945() {
    return NumericNodeIds.numericNodeId(13945);
  }

  static NodeId standardNodeId13947() {
    return NumericNodeIds.numericNodeId(13947);
  }

  /**
   * 13958 starts the last subgroup of the stretch, which ends at 13982.
   */
  static NodeId standardNodeId13958() {
    return NumericNodeIds.numericNodeId(13958);
  }

  static NodeId standardNodeId13961() {
    return NumericNodeIds.numericNodeId(13961);
  }

  static NodeId standardNodeId13963() {
    return NumericNodeIds.numericNodeId(13963);
  }

  static NodeId standardNodeId13966() {
    return NumericNodeIds.numericNodeId(13966);
  }

  static NodeId standardNodeId13968() {
    return NumericNodeIds.numericNodeId(13968);
  }

  static NodeId standardNodeId13971() {
    return NumericNodeIds.numericNodeId(13971);
  }

  static NodeId standardNodeId13974() {
    return NumericNodeIds.numericNodeId(13974);
  }

  static NodeId standardNodeId13977() {
    return NumericNodeIds.numericNodeId(13977);
  }

  static NodeId standardNodeId13980() {
    return NumericNodeIds.numericNodeId(13980);
  }

  static NodeId standardNodeId13982() {
    return NumericNodeIds.numericNodeId(13982);
  }

  /**
   * 14095 starts another dense stretch that ends at 14153, with a break between 14119 and 14129.
   */
  static NodeId standardNodeId14095() {
    return NumericNodeIds.numericNodeId(14095);
  }

  static NodeId standardNodeId14098() {
    return NumericNodeIds.numericNodeId(14098);
  }

  static NodeId standardNodeId14100() {
    return NumericNodeIds.numericNodeId(14100);
  }

  static NodeId standardNodeId14103() {
    return NumericNodeIds.numericNodeId(14103);
  }

  static NodeId standardNodeId14105() {
    return NumericNodeIds.numericNodeId(14105);
  }

  static NodeId standardNodeId14108() {
    return NumericNodeIds.numericNodeId(14108);
  }

  static NodeId standardNodeId14111() {
    return NumericNodeIds.numericNodeId(14111);
  }

  static NodeId standardNodeId14114() {
    return NumericNodeIds.numericNodeId(14114);
  }

  static NodeId standardNodeId14117() {
    return NumericNodeIds.numericNodeId(14117);
  }

  static NodeId standardNodeId14119() {
    return NumericNodeIds.numericNodeId(14119);
  }

  static NodeId standardNodeId14129() {
    return NumericNodeIds.numericNodeId(14129);
  }

  static NodeId standardNodeId14132() {
    return NumericNodeIds.numericNodeId(14132);
  }

  static NodeId standardNodeId14134() {
    return NumericNodeIds.numericNodeId(14134);
  }

  static NodeId standardNodeId14137() {
    return NumericNodeIds.numericNodeId(14137);
  }

  static NodeId standardNodeId14139() {
    return NumericNodeIds.numericNodeId(14139);
  }

  static NodeId standardNodeId14142() {
    return NumericNodeIds.numericNodeId(14142);
  }

  static NodeId standardNodeId14145() {
    return NumericNodeIds.numericNodeId(14145);
  }

  static NodeId standardNodeId14148() {
    return NumericNodeIds.numericNodeId(14148);
  }

  static NodeId standardNodeId14151() {
    return NumericNodeIds.numericNodeId(14151);
  }

  static NodeId standardNodeId14153() {
    return NumericNodeIds.numericNodeId(14153);
  }

  /**
   * 14225 and 14432 are single values. A later group starts at 14479.
   */
  static NodeId standardNodeId14225() {
    return NumericNodeIds.numericNodeId(14225);
  }

  static NodeId standardNodeId14432() {
    return NumericNodeIds.numericNodeId(14432);
  }

  static NodeId standardNodeId14479() {
    return NumericNodeIds.numericNodeId(14479);
  }

  static NodeId standardNodeId14482() {
    return NumericNodeIds.numericNodeId(14482);
  }

  static NodeId standardNodeId14485() {
    return NumericNodeIds.numericNodeId(14485);
  }

  static NodeId standardNodeId14493() {
    return NumericNodeIds.numericNodeId(14493);
  }

  static NodeId standardNodeId14496() {
    return NumericNodeIds.numericNodeId(14496);
  }

  static NodeId standardNodeId14499() {
    return NumericNodeIds.numericNodeId(14499);
  }

  static NodeId standardNodeId14555() {
    return NumericNodeIds.numericNodeId(14555);
  }

  static NodeId standardNodeId14558() {
    return NumericNodeIds.numericNodeId(14558);
  }

  /**
   * 14645 and 14646 are a consecutive pair with separate methods.
   */
  static NodeId standardNodeId14645() {
    return NumericNodeIds.numericNodeId(14645);
  }

  static NodeId standardNodeId14646() {
    return NumericNodeIds.numericNodeId(14646);
  }

  /**
   * 15052 is alone. 15115 and 15118 follow, then 15215.
   */
  static NodeId standardNodeId15052() {
    return NumericNodeIds.numericNodeId(15052);
  }

  static NodeId standardNodeId15115() {
    return NumericNodeIds.numericNodeId(15115);
  }

  static NodeId standardNodeId15118() {
    return NumericNodeIds.numericNodeId(15118);
  }

  static NodeId standardNodeId15215() {
    return NumericNodeIds.numericNodeId(15215);
  }

  /**
   * 15440 starts a group reaching 15494. The steps in it vary between 3, 4 and larger jumps, such
   * as 15464 to 15482.
   */
  static NodeId standardNodeId15440() {
    return NumericNodeIds.numericNodeId(15440);
  }

  static NodeId standardNodeId15444() {
    return NumericNodeIds.numericNodeId(15444);
  }

  static NodeId standardNodeId15447() {
    return NumericNodeIds.numericNodeId(15447);
  }

  static NodeId standardNodeId15454() {
    return NumericNodeIds.numericNodeId(15454);
  }

  static NodeId standardNodeId15457() {
    return NumericNodeIds.numericNodeId(15457);
  }

  static NodeId standardNodeId15461() {
    return NumericNodeIds.numericNodeId(15461);
  }

  static NodeId standardNodeId15464() {
    return NumericNodeIds.numericNodeId(15464);
  }

  static NodeId standardNodeId15482() {
    return NumericNodeIds.numericNodeId(15482);
  }

  static NodeId standardNodeId15485() {
    return NumericNodeIds.numericNodeId(15485);
  }

  static NodeId standardNodeId15491() {
    return NumericNodeIds.numericNodeId(15491);
  }

  static NodeId standardNodeId15494() {
    return NumericNodeIds.numericNodeId(15494);
  }

  /**
   * From 15648 to 15722, the literals come in pairs two apart, with each pair 12 above the last.
   * Examples are 15648 and 15650, then 15660 and 15662, and so on.
   */
  static NodeId standardNodeId15624() {
    return NumericNodeIds.numericNodeId(15624);
  }

  static NodeId standardNodeId15626() {
    return NumericNodeIds.numericNodeId(15626);
  }

  static NodeId standardNodeId15648() {
    return NumericNodeIds.numericNodeId(15648);
  }

  static NodeId standardNodeId15650() {
    return NumericNodeIds.numericNodeId(15650);
  }

  static NodeId standardNodeId15660() {
    return NumericNodeIds.numericNodeId(15660);
  }

  static NodeId standardNodeId15662() {
    return NumericNodeIds.numericNodeId(15662);
  }

  static NodeId standardNodeId15672() {
    return NumericNodeIds.numericNodeId(15672);
  }

  static NodeId standardNodeId15674() {
    return NumericNodeIds.numericNodeId(15674);
  }

  static NodeId standardNodeId15684() {
    return NumericNodeIds.numericNodeId(15684);
  }

  static NodeId standardNodeId15686() {
    return NumericNodeIds.numericNodeId(15686);
  }

  static NodeId standardNodeId15696() {
    return NumericNodeIds.numericNodeId(15696);
  }

  static NodeId standardNodeId15698() {
    return NumericNodeIds.numericNodeId(15698);
  }

  static NodeId standardNodeId15708() {
    return NumericNodeIds.numericNodeId(15708);
  }

  static NodeId standardNodeId15710() {
    return NumericNodeIds.numericNodeId(15710);
  }

  static NodeId standardNodeId15720() {
    return NumericNodeIds.numericNodeId(15720);
  }

  static NodeId standardNodeId15722() {
    return NumericNodeIds.numericNodeId(15722);
  }

  static NodeId standardNodeId15746() {
    return NumericNodeIds.numericNodeId(15746);
  }

  static NodeId standardNodeId15749() {
    return NumericNodeIds.numericNodeId(15749);
  }

  static NodeId standardNodeId15751() {
    return NumericNodeIds.numericNodeId(15751);
  }

  /**
   * 15794 and 15843 are single values between the 157xx pairs and 15907.
   */
  static NodeId standardNodeId15794() {
    return NumericNodeIds.numericNodeId(15794);
  }

  static NodeId standardNodeId15843() {
    return NumericNodeIds.numericNodeId(15843);
  }

  static NodeId standardNodeId15907() {
    return NumericNodeIds.numericNodeId(15907);
  }

  static NodeId standardNodeId15910() {
    return NumericNodeIds.numericNodeId(15910);
  }

  static NodeId standardNodeId15914() {
    return NumericNodeIds.numericNodeId(15914);
  }

  static NodeId standardNodeId15917() {
    return NumericNodeIds.numericNodeId(15917);
  }

  static NodeId standardNodeId15997() {
    return NumericNodeIds.numericNodeId(15997);
  }

  static NodeId standardNodeId16000() {
    return NumericNodeIds.numericNodeId(16000);
  }

  static NodeId standardNodeId16041() {
    return NumericNodeIds.numericNodeId(16041);
  }

  static NodeId standardNodeId16043() {
    return NumericNodeIds.numericNodeId(16043);
  }

  /**
   * From 16176, the literals come in blocks of four, each stepping by 2. Examples are 16176 to
   * 16182 and 16195 to 16201. Each later block starts 11 above the previous one, through the block
   * at 16272.
   */
  static NodeId standardNodeId16176() {
    return NumericNodeIds.numericNodeId(16176);
  }

  static NodeId standardNodeId16178() {
    return NumericNodeIds.numericNodeId(16178);
  }

  static NodeId standardNodeId16180() {
    return NumericNodeIds.numericNodeId(16180);
  }

  static NodeId standardNodeId16182() {
    return NumericNodeIds.numericNodeId(16182);
  }

  static NodeId standardNodeId16195() {
    return NumericNodeIds.numericNodeId(16195);
  }

  static NodeId standardNodeId16197() {
    return NumericNodeIds.numericNodeId(16197);
  }

  static NodeId standardNodeId16199() {
    return NumericNodeIds.numericNodeId(16199);
  }

  static NodeId standardNodeId16201() {
    return NumericNodeIds.numericNodeId(16201);
  }

  static NodeId standardNodeId16206() {
    return NumericNodeIds.numericNodeId(16206);
  }

  static NodeId standardNodeId16208() {
    return NumericNodeIds.numericNodeId(16208);
  }

  static NodeId standardNodeId16210() {
    return NumericNodeIds.numericNodeId(16210);
  }

  static NodeId standardNodeId16212() {
    return NumericNodeIds.numericNodeId(16212);
  }

  static NodeId standardNodeId16217() {
    return NumericNodeIds.numericNodeId(16217);
  }

  static NodeId standardNodeId16219() {
    return NumericNodeIds.numericNodeId(16219);
  }

  static NodeId standardNodeId16221() {
    return NumericNodeIds.numericNodeId(16221);
  }

  static NodeId standardNodeId16223() {
    return NumericNodeIds.numericNodeId(16223);
  }

  static NodeId standardNodeId16228() {
    return NumericNodeIds.numericNodeId(16228);
  }

  static NodeId standardNodeId16230() {
    return NumericNodeIds.numericNodeId(16230);
  }

  static NodeId standardNodeId16232() {
    return NumericNodeIds.numericNodeId(16232);
  }

  static NodeId standardNodeId16234() {
    return NumericNodeIds.numericNodeId(16234);
  }

  static NodeId standardNodeId16239() {
    return NumericNodeIds.numericNodeId(16239);
  }

  static NodeId standardNodeId16241() {
    return NumericNodeIds.numericNodeId(16241);
  }

  static NodeId standardNodeId16243() {
    return NumericNodeIds.numericNodeId(16243);
  }

  static NodeId standardNodeId16245() {
    return NumericNodeIds.numericNodeId(16245);
  }

  static NodeId standardNodeId16250() {
    return NumericNodeIds.numericNodeId(16250);
  }

  static NodeId standardNodeId16252() {
    return NumericNodeIds.numericNodeId(16252);
  }

  static NodeId standardNodeId16254() {
    return NumericNodeIds.numericNodeId(16254);
  }

  static NodeId standardNodeId16256() {
    return NumericNodeIds.numericNodeId(16256);
  }

  static NodeId standardNodeId16261() {
    return NumericNodeIds.numericNodeId(16261);
  }

  static NodeId standardNodeId16263() {
    return NumericNodeIds.numericNodeId(16263);
  }

  static NodeId standardNodeId16265() {
    return NumericNodeIds.numericNodeId(16265);
  }

  static NodeId standardNodeId16267() {
    return NumericNodeIds.numericNodeId(16267);
  }

  static NodeId standardNodeId16272() {
    return NumericNodeIds.numericNodeId(16272);
  }

  static NodeId standardNodeId16274() {
    return NumericNodeIds.numericNodeId(16274);
  }

  static NodeId standardNodeId16276() {
    return NumericNodeIds.numericNodeId(16276);
  }

  static NodeId standardNodeId16278() {
    return NumericNodeIds.numericNodeId(16278);
  }

  /**
   * 16296, 16299, 16301 and 16304 follow the stepped blocks. 16348 starts the next small group.
   */
  static NodeId standardNodeId16296() {
    return NumericNodeIds.numericNodeId(16296);
  }

  static NodeId standardNodeId16299() {
    return NumericNodeIds.numericNodeId(16299);
  }

  static NodeId standardNodeId16301() {
    return NumericNodeIds.numericNodeId(16301);
  }

  static NodeId standardNodeId16304() {
    return NumericNodeIds.numericNodeId(16304);
  }

  static NodeId standardNodeId16348() {
    return NumericNodeIds.numericNodeId(16348);
  }

  static NodeId standardNodeId16351() {
    return NumericNodeIds.numericNodeId(16351);
  }

  static NodeId standardNodeId16354() {
    return NumericNodeIds.numericNodeId(16354);
  }

  static NodeId standardNodeId16356() {
    return NumericNodeIds.numericNodeId(16356);
  }

  /**
   * 16402 and 16403 are a consecutive pair.
   */
  static NodeId standardNodeId16402() {
    return NumericNodeIds.numericNodeId(16402);
  }

  static NodeId standardNodeId16403() {
    return NumericNodeIds.numericNodeId(16403);
  }

  /**
   * 16439, 16440 and 16441 are consecutive. 16461 follows alone.
   */
  static NodeId standardNodeId16439() {
    return NumericNodeIds.numericNodeId(16439);
  }

  static NodeId standardNodeId16440() {
    return NumericNodeIds.numericNodeId(16440);
  }

  static NodeId standardNodeId16441() {
    return NumericNodeIds.numericNodeId(16441);
  }

  static NodeId standardNodeId16461() {
    return NumericNodeIds.numericNodeId(16461);
  }

  static NodeId standardNodeId16598() {
    return NumericNodeIds.numericNodeId(16598);
  }

  /**
   * 16842 through 16997 are sparse single values, with one pair, 16881 and 16884, three apart.
   */
  static NodeId standardNodeId16842() {
    return NumericNodeIds.numericNodeId(16842);
  }

  static NodeId standardNodeId16881() {
    return NumericNodeIds.numericNodeId(16881);
  }

  static NodeId standardNodeId16884() {
    return NumericNodeIds.numericNodeId(16884);
  }

  static NodeId standardNodeId16923() {
    return NumericNodeIds.numericNodeId(16923);
  }

  static NodeId standardNodeId16935() {
    return NumericNodeIds.numericNodeId(16935);
  }

  static NodeId standardNodeId16960() {
    return NumericNodeIds.numericNodeId(16960);
  }

  static NodeId standardNodeId16994() {
    return NumericNodeIds.numericNodeId(16994);
  }

  static NodeId standardNodeId16997() {
    return NumericNodeIds.numericNodeId(16997);
  }

  /**
   * 17296 starts a sparse stretch running up to 18008. Most of its literals have no close
   * neighbours.
   */
  static NodeId standardNodeId17296() {
    return NumericNodeIds.numericNodeId(17296);
  }

  static NodeId standardNodeId17364() {
    return NumericNodeIds.numericNodeId(17364);
  }

  static NodeId standardNodeId17366() {
    return NumericNodeIds.numericNodeId(17366);
  }

  static NodeId standardNodeId17369() {
    return NumericNodeIds.numericNodeId(17369);
  }

  static NodeId standardNodeId17386() {
    return NumericNodeIds.numericNodeId(17386);
  }

  static NodeId standardNodeId17389() {
    return NumericNodeIds.numericNodeId(17389);
  }

  static NodeId standardNodeId17421() {
    return NumericNodeIds.numericNodeId(17421);
  }

  static NodeId standardNodeId17427() {
    return NumericNodeIds.numericNodeId(17427);
  }

  static NodeId standardNodeId17465() {
    return NumericNodeIds.numericNodeId(17465);
  }

  static NodeId standardNodeId17522() {
    return NumericNodeIds.numericNodeId(17522);
  }

  static NodeId standardNodeId17534() {
    return NumericNodeIds.numericNodeId(17534);
  }

  static NodeId standardNodeId17718() {
    return NumericNodeIds.numericNodeId(17718);
  }

  static NodeId standardNodeId17824() {
    return NumericNodeIds.numericNodeId(17824);
  }

  /**
   * 17868, 17869 and 17870 are consecutive.
   */
  static NodeId standardNodeId17868() {
    return NumericNodeIds.numericNodeId(17868);
  }

  static NodeId standardNodeId17869() {
    return NumericNodeIds.numericNodeId(17869);
  }

  static NodeId standardNodeId17870() {
    return NumericNodeIds.numericNodeId(17870);
  }

  static NodeId standardNodeId17969() {
    return NumericNodeIds.numericNodeId(17969);
  }

  static NodeId standardNodeId17992() {
    return NumericNodeIds.numericNodeId(17992);
  }

  static NodeId standardNodeId18006() {
    return NumericNodeIds.numericNodeId(18006);
  }

  static NodeId standardNodeId18008() {
    return NumericNodeIds.numericNodeId(18008);
  }

  /**
   * 18199, 18666, 18727 and 19253 are single values, each far from the next.
   */
  static NodeId standardNodeId18199() {
    return NumericNodeIds.numericNodeId(18199);
  }

  static NodeId standardNodeId18666() {
    return NumericNodeIds.numericNodeId(18666);
  }

  static NodeId standardNodeId18727() {
    return NumericNodeIds.numericNodeId(18727);
  }

  static NodeId standardNodeId19253() {
    return NumericNodeIds.numericNodeId(19253);
  }

  /**
   * 19483, 19484 and 19485 are consecutive.
   */
  static NodeId standardNodeId19483() {
    return NumericNodeIds.numericNodeId(19483);
  }

  static NodeId standardNodeId19484() {
    return NumericNodeIds.numericNodeId(19484);
  }

  static NodeId standardNodeId19485() {
    return NumericNodeIds.numericNodeId(19485);
  }

  static NodeId standardNodeId19505() {
    return NumericNodeIds.numericNodeId(19505);
  }

  static NodeId standardNodeId19562() {
    return NumericNodeIds.numericNodeId(19562);
  }

  static NodeId standardNodeId19621() {
    return NumericNodeIds.numericNodeId(19621);
  }

  static NodeId standardNodeId19689() {
    return NumericNodeIds.numericNodeId(19689);
  }

  /**
   * 20176, 20177 and 20178 are consecutive. 20198 follows, then a jump to 21027.
   */
  static NodeId standardNodeId20176() {
    return NumericNodeIds.numericNodeId(20176);
  }

  static NodeId standardNodeId20177() {
    return NumericNodeIds.numericNodeId(20177);
  }

  static NodeId standardNodeId20178() {
    return NumericNodeIds.numericNodeId(20178);
  }

  static NodeId standardNodeId20198() {
    return NumericNodeIds.numericNodeId(20198);
  }

  static NodeId standardNodeId21027() {
    return NumericNodeIds.numericNodeId(21027);
  }

  static NodeId standardNodeId21082() {
    return NumericNodeIds.numericNodeId(21082);
  }

  static NodeId standardNodeId21085() {
    return NumericNodeIds.numericNodeId(21085);
  }

  /**
   * 23459 and 23462 open a group. It continues with single values up to 23526 and then a run from
   * 23797 to 23819.
   */
  static NodeId standardNodeId23459() {
    return NumericNodeIds.numericNodeId(23459);
  }

  static NodeId standardNodeId23462() {
    return NumericNodeIds.numericNodeId(23462);
  }

  static NodeId standardNodeId23476() {
    return NumericNodeIds.numericNodeId(23476);
  }

  static NodeId standardNodeId23485() {
    return NumericNodeIds.numericNodeId(23485);
  }

  static NodeId standardNodeId23494() {
    return NumericNodeIds.numericNodeId(23494);
  }

  static NodeId standardNodeId23526() {
    return NumericNodeIds.numericNodeId(23526);
  }

  static NodeId standardNodeId23797() {
    return NumericNodeIds.numericNodeId(23797);
  }

  static NodeId standardNodeId23800() {
    return NumericNodeIds.numericNodeId(23800);
  }

  static NodeId standardNodeId23802() {
    return NumericNodeIds.numericNodeId(23802);
  }

  static NodeId standardNodeId23805() {
    return NumericNodeIds.numericNodeId(23805);
  }

  static NodeId standardNodeId23811() {
    return NumericNodeIds.numericNodeId(23811);
  }

  static NodeId standardNodeId23814() {
    return NumericNodeIds.numericNodeId(23814);
  }

  static NodeId standardNodeId23816() {
    return NumericNodeIds.numericNodeId(23816);
  }

  static NodeId standardNodeId23819() {
    return NumericNodeIds.numericNodeId(23819);
  }

  /**
   * 24269 to 24275, 24304 to 24312 and 24316 to 24324 each step by 2. The break between 24312 and
   * 24316 is a step of 4.
   */
  static NodeId standardNodeId24269() {
    return NumericNodeIds.numericNodeId(24269);
  }

  static NodeId standardNodeId24271() {
    return NumericNodeIds.numericNodeId(24271);
  }

  static NodeId standardNodeId24273() {
    return NumericNodeIds.numericNodeId(24273);
  }

  static NodeId standardNodeId24275() {
    return NumericNodeIds.numericNodeId(24275);
  }

  static NodeId standardNodeId24304() {
    return NumericNodeIds.numericNodeId(24304);
  }

  static NodeId standardNodeId24306() {
    return NumericNodeIds.numericNodeId(24306);
  }

  static NodeId standardNodeId24308() {
    return NumericNodeIds.numericNodeId(24308);
  }

  static NodeId standardNodeId24310() {
    return NumericNodeIds.numericNodeId(24310);
  }

  static NodeId standardNodeId24312() {
    return NumericNodeIds.numericNodeId(24312);
  }

  static NodeId standardNodeId24316() {
    return NumericNodeIds.numericNodeId(24316);
  }

  static NodeId standardNodeId24318() {
    return NumericNodeIds.numericNodeId(24318);
  }

  static NodeId standardNodeId24320() {
    return NumericNodeIds.numericNodeId(24320);
  }

  static NodeId standardNodeId24322() {
    return NumericNodeIds.numericNodeId(24322);
  }

  static NodeId standardNodeId24324() {
    return NumericNodeIds.numericNodeId(24324);
  }

  /**
   * 24744 is alone. 24756, 24758 and 24760 follow, stepping by 2.
   */
  static NodeId standardNodeId24744() {
    return NumericNodeIds.numericNodeId(24744);
  }

  static NodeId standardNodeId24756() {
    return NumericNodeIds.numericNodeId(24756);
  }

  static NodeId standardNodeId24758() {
    return NumericNodeIds.numericNodeId(24758);
  }

  static NodeId standardNodeId24760() {
    return NumericNodeIds.numericNodeId(24760);
  }

  /**
   * 25229 and 25231 are two apart. 25278 starts pairs three apart, such as 25278 and 25281, and
   * 25293 and 25296.
   */
  static NodeId standardNodeId25229() {
    return NumericNodeIds.numericNodeId(25229);
  }

  static NodeId standardNodeId25231() {
    return NumericNodeIds.numericNodeId(25231);
  }

  static NodeId standardNodeId25278() {
    return NumericNodeIds.numericNodeId(25278);
  }

  static NodeId standardNodeId25281() {
    return NumericNodeIds.numericNodeId(25281);
  }

  static NodeId standardNodeId25293() {
    return NumericNodeIds.numericNodeId(25293);
  }

  static NodeId standardNodeId25296() {
    return NumericNodeIds.numericNodeId(25296);
  }

  static NodeId standardNodeId25312() {
    return NumericNodeIds.numericNodeId(25312);
  }

  static NodeId standardNodeId25315() {
    return NumericNodeIds.numericNodeId(25315);
  }

  static NodeId standardNodeId25348() {
    return NumericNodeIds.numericNodeId(25348);
  }

  static NodeId standardNodeId25351() {
    return NumericNodeIds.numericNodeId(25351);
  }

  static NodeId standardNodeId25353() {
    return NumericNodeIds.numericNodeId(25353);
  }

  static NodeId standardNodeId25356() {
    return NumericNodeIds.numericNodeId(25356);
  }

  static NodeId standardNodeId25366() {
    return NumericNodeIds.numericNodeId(25366);
  }

  static NodeId standardNodeId25369() {
    return NumericNodeIds.numericNodeId(25369);
  }

  static NodeId standardNodeId25371() {
    return NumericNodeIds.numericNodeId(25371);
  }

  static NodeId standardNodeId25374() {
    return NumericNodeIds.numericNodeId(25374);
  }

  /**
   * 25411 to 25429 alternate steps of 3 and 2.
   */
  static NodeId standardNodeId25411() {
    return NumericNodeIds.numericNodeId(25411);
  }

  static NodeId standardNodeId25414() {
    return NumericNodeIds.numericNodeId(25414);
  }

  static NodeId standardNodeId25416() {
    return NumericNodeIds.numericNodeId(25416);
  }

  static NodeId standardNodeId25419() {
    return NumericNodeIds.numericNodeId(25419);
  }

  static NodeId standardNodeId25421() {
    return NumericNodeIds.numericNodeId(25421);
  }

  static NodeId standardNodeId25424() {
    return NumericNodeIds.numericNodeId(25424);
  }

  static NodeId standardNodeId25426() {
    return NumericNodeIds.numericNodeId(25426);
  }

  static NodeId standardNodeId25429() {
    return NumericNodeIds.numericNodeId(25429);
  }

  static NodeId standardNodeId25441() {
    return NumericNodeIds.numericNodeId(25441);
  }

  static NodeId standardNodeId25444() {
    return NumericNodeIds.numericNodeId(25444);
  }

  static NodeId standardNodeId25459() {
    return NumericNodeIds.numericNodeId(25459);
  }

  static NodeId standardNodeId25462() {
    return NumericNodeIds.numericNodeId(25462);
  }

  static NodeId standardNodeId25464() {
    return NumericNodeIds.numericNodeId(25464);
  }

  static NodeId standardNodeId25467() {
    return NumericNodeIds.numericNodeId(25467);
  }

  static NodeId standardNodeId25469() {
    return NumericNodeIds.numericNodeId(25469);
  }

  static NodeId standardNodeId25472() {
    return NumericNodeIds.numericNodeId(25472);
  }

  static NodeId standardNodeId25474() {
    return NumericNodeIds.numericNodeId(25474);
  }

  static NodeId standardNodeId25477() {
    return NumericNodeIds.numericNodeId(25477);
  }

  /**
   * 25505 and 25508 stand between the 254xx group and the 255xx runs.
   */
  static NodeId standardNodeId25505() {
    return NumericNodeIds.numericNodeId(25505);
  }

  static NodeId standardNodeId25508() {
    return NumericNodeIds.numericNodeId(25508);
  }

  /**
   * 25572 to 25582 are even values stepping by 2, and 25591 to 25601 are odd values stepping by 2.
   * 25610 to 25620 step by 2 again.
   */
  static NodeId standardNodeId25572() {
    return NumericNodeIds.numericNodeId(25572);
  }

  static NodeId standardNodeId25574() {
    return NumericNodeIds.numericNodeId(25574);
  }

  static NodeId standardNodeId25576() {
    return NumericNodeIds.numericNodeId(25576);
  }

  static NodeId standardNodeId25578() {
    return NumericNodeIds.numericNodeId(25578);
  }

  static NodeId standardNodeId25580() {
    return NumericNodeIds.numericNodeId(25580);
  }

  static NodeId standardNodeId25582() {
    return NumericNodeIds.numericNodeId(25582);
  }

  static NodeId standardNodeId25591() {
    return NumericNodeIds.numericNodeId(25591);
  }

  static NodeId standardNodeId25593() {
    return NumericNodeIds.numericNodeId(25593);
  }

  static NodeId standardNodeId25595() {
    return NumericNodeIds.numericNodeId(25595);
  }

  static NodeId standardNodeId25597() {
    return NumericNodeIds.numericNodeId(25597);
  }

  static NodeId standardNodeId25599() {
    return NumericNodeIds.numericNodeId(25599);
  }

  static NodeId standardNodeId25601() {
    return NumericNodeIds.numericNodeId(25601);
  }

  static NodeId standardNodeId25610() {
    return NumericNodeIds.numericNodeId(25610);
  }

  static NodeId standardNodeId25612() {
    return NumericNodeIds.numericNodeId(25612);
  }

  static NodeId standardNodeId25614() {
    return NumericNodeIds.numericNodeId(25614);
  }

  static NodeId standardNodeId25616() {
    return NumericNodeIds.numericNodeId(25616);
  }

  static NodeId standardNodeId25618() {
    return NumericNodeIds.numericNodeId(25618);
  }

  static NodeId standardNodeId25620() {
    return NumericNodeIds.numericNodeId(25620);
  }

  /**
   * 25624 and 25625 are a consecutive pair.
   */
  static NodeId standardNodeId25624() {
    return NumericNodeIds.numericNodeId(25624);
  }

  static NodeId standardNodeId25625() {
    return NumericNodeIds.numericNodeId(25625);
  }

  /**
   * 25641, 25644 and 25647 step by 3, as do 25655, 25658 and 25661.
   */
  static NodeId standardNodeId25641() {
    return NumericNodeIds.numericNodeId(25641);
  }

  static NodeId standardNodeId25644() {
    return NumericNodeIds.numericNodeId(25644);
  }

  static NodeId standardNodeId25647() {
    return NumericNodeIds.numericNodeId(25647);
  }

  static NodeId standardNodeId25655() {
    return NumericNodeIds.numericNodeId(25655);
  }

  static NodeId standardNodeId25658() {
    return NumericNodeIds.numericNodeId(25658);
  }

  static NodeId standardNodeId25661() {
    return NumericNodeIds.numericNodeId(25661);
  }

  /**
   * 25698 and 25699 are a consecutive pair, and so are 25708 and 25709.
   */
  static NodeId standardNodeId25698() {
    return NumericNodeIds.numericNodeId(25698);
  }

  static NodeId standardNodeId25699() {
    return NumericNodeIds.numericNodeId(25699);
  }

  static NodeId standardNodeId25708() {
    return NumericNodeIds.numericNodeId(25708);
  }

  static NodeId standardNodeId25709() {
    return NumericNodeIds.numericNodeId(25709);
  }

  /**
   * 26873 and 26875 open a group ending at 26915. Most of its steps are 2 or 3.
   */
  static NodeId standardNodeId26873() {
    return NumericNodeIds.numericNodeId(26873);
  }

  static NodeId standardNodeId26875() {
    return NumericNodeIds.numericNodeId(26875);
  }

  static NodeId standardNodeId26889() {
    return NumericNodeIds.numericNodeId(26889);
  }

  static NodeId standardNodeId26892() {
    return NumericNodeIds.numericNodeId(26892);
  }

  static NodeId standardNodeId26894() {
    return NumericNodeIds.numericNodeId(26894);
  }

  static NodeId standardNodeId26897() {
    return NumericNodeIds.numericNodeId(26897);
  }

  static NodeId standardNodeId26899() {
    return NumericNodeIds.numericNodeId(26899);
  }

  static NodeId standardNodeId26902() {
    return NumericNodeIds.numericNodeId(26902);
  }

  static NodeId standardNodeId26907() {
    return NumericNodeIds.numericNodeId(26907);
  }

  static NodeId standardNodeId26910() {
    return NumericNodeIds.numericNodeId(26910);
  }

  static NodeId standardNodeId26913() {
    return NumericNodeIds.numericNodeId(26913);
  }

  static NodeId standardNodeId26915() {
    return NumericNodeIds.numericNodeId(26915);
  }

  /**
   * 28005 to 28013 alternate steps of 3 and 2.
   */
  static NodeId standardNodeId28005() {
    return NumericNodeIds.numericNodeId(28005);
  }

  static NodeId standardNodeId28008() {
    return NumericNodeIds.numericNodeId(28008);
  }

  static NodeId standardNodeId28010() {
    return NumericNodeIds.numericNodeId(28010);
  }

  static NodeId standardNodeId28013() {
    return NumericNodeIds.numericNodeId(28013);
  }

  /**
   * 29880, 32296 and 32416 are the three highest literals, each alone.
   */
  static NodeId standardNodeId29880() {
    return NumericNodeIds.numericNodeId(29880);
  }

  static NodeId standardNodeId32296() {
    return NumericNodeIds.numericNodeId(32296);
  }

  /**
   * 32416 is the largest literal in the class, so every literal here lies between 2426 and 32416.
   * A method for a larger identifier belongs after this one.
   */
  static NodeId standardNodeId32416() {
    return NumericNodeIds.numericNodeId(32416);
  }
}
