/*
 * Hands out OPC UA node identifiers. Each static method builds one UaNodeId from the OPC UA
 * namespace in StandardNamespaces and a fixed numeric literal, then returns it unchanged. The
 * methods keep no state of their own, and the only value they all read is that static namespace
 * field. No method depends on another, so callers may invoke them in any order and any number of
 * times. Some literals can be reached through more than one method, told apart by a suffix such as
 * Again, Again2 or Again3 after the number, so one identifier can have up to four entry points.
 */
package com.galbevo.ua;

/**
 * Contains selected numeric NodeIds in the OPC UA namespace.
 */
class NumericNodeIds {

	/**
	 * Every factory in this class pairs the OPC UA namespace from StandardNamespaces with a long
	 * literal whose digits match the method name, so a caller picking a method by name gets that
	 * number. When editing, keep the name suffix and the literal in step: a mismatch still
	 * compiles but silently hands out a different node. Nothing is cached or stored here, so each
	 * call goes through UaNodeId.numeric again. All identifiers used are far below the unsigned
	 * 32-bit limit that OPC UA numeric identifiers allow, so the long literals carry them without
	 * any sign or range concern. The class and its methods are package-private, so only code in
	 * com.galbevo.ua can reach them. The methods follow no numeric order, so finding one means
	 * searching by name, not by position.
	 */
	static UaNodeId numericNodeId14646() {
		// A call runs like this: read StandardNamespaces.opcUaNamespace, pair it with 14646L, pass
		// both to UaNodeId.numeric and return its result. Nothing checks or converts the value in
		// between, so whatever UaNodeId.numeric returns or throws reaches the caller directly.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 14646L);
	}

	static UaNodeId numericNodeId14645() {
		// 14645 is one below the literal of numericNodeId14646 just above. Neighbouring methods
		// often differ by a single digit, so swapping one literal for the other still compiles.
		// Only comparing the returned identifiers would show the change.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 14645L);
	}

	static UaNodeId numericNodeId32416() {
		// 32416 is the largest literal in this class. Like every literal here it fits easily in a
		// signed 32-bit int, so the L suffix is not needed for range and only makes the literal's
		// type long as written.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 32416L);
	}

	static UaNodeId numericNodeId9213() {
		// numericNodeId9213Again further down passes the same pair of arguments. Nothing links the
		// two methods except their names, so changing this literal alone makes them return
		// different identifiers.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 9213L);
	}

	static UaNodeId numericNodeId9211() {
		// Shares its literal 9211 with numericNodeId9211Again. Each method holds its own copy of
		// the number, so the two stay equal only while both literals are edited together.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 9211L);
	}

	static UaNodeId numericNodeId24320() {
		// 24320 is one of an even-numbered set (24312, 24316, 24318, 24320, 24322, 24324) whose
		// methods are spread over the next several entries rather than kept together. A search for
		// one value of that set should cover the whole file.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 24320L);
	}

	static UaNodeId numericNodeId9212() {
		// Completes the 9211, 9212, 9213 group, each of which reappears later under an Again name.
		// This one's twin is numericNodeId9212Again.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 9212L);
	}

	static UaNodeId numericNodeId24322() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 24322L);
	}

	static UaNodeId numericNodeId24316() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 24316L);
	}

	static UaNodeId numericNodeId9213Again() {
		// Same arguments as numericNodeId9213. The number after numericNodeId is still 9213, so
		// the rule that the name matches the literal holds for the part of the name before the
		// suffix.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 9213L);
	}

	static UaNodeId numericNodeId9211Again() {
		// Second entry point for 9211. It calls UaNodeId.numeric again with the same two inputs as
		// numericNodeId9211, so whether the two results compare equal depends on how UaNodeId
		// compares values.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 9211L);
	}

	static UaNodeId numericNodeId18199() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 18199L);
	}

	static UaNodeId numericNodeId16403() {
		// 16403 and the 16402 of numericNodeId16402 further down differ by one, but their methods
		// sit far apart. A literal typed into the wrong one of these two would go unnoticed until
		// the identifiers are used.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16403L);
	}

	static UaNodeId numericNodeId24744() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 24744L);
	}

	static UaNodeId numericNodeId17869() {
		// 17869 is the middle of three consecutive literals: 17868, 17869 and 17870. The other two
		// methods appear a few entries later, not next to this one.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 17869L);
	}

	static UaNodeId numericNodeId9212Again() {
		// Twin of numericNodeId9212, taking the same namespace and literal. The 9211 to 9213 group
		// is the first place in the class where a number is reachable under two names.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 9212L);
	}

	static UaNodeId numericNodeId24324() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 24324L);
	}

	static UaNodeId numericNodeId17870() {
		// 17870 is the top of the 17868 to 17870 run. Adding one more method to that run means
		// checking all three so that no value is entered twice by accident.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 17870L);
	}

	static UaNodeId numericNodeId16402() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16402L);
	}

	static UaNodeId numericNodeId17868() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 17868L);
	}

	static UaNodeId numericNodeId24318() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 24318L);
	}

	static UaNodeId numericNodeId9069() {
		// 9069 stands alone in this part of the file. No other literal in the class is between
		// 9029 and 9111.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 9069L);
	}

	static UaNodeId numericNodeId24312() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 24312L);
	}

	static UaNodeId numericNodeId13615() {
		// Opens a cluster of literals from 13605 to 13629, spread out in no set order among
		// methods for the 19483 to 19505 and 20176 to 20198 ranges.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13615L);
	}

	static UaNodeId numericNodeId23526() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 23526L);
	}

	static UaNodeId numericNodeId19484() {
		// 19484 forms a consecutive run with 19483 and 19485, whose methods come a few entries
		// later. 19505 is nearby in value but not part of that run.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 19484L);
	}

	static UaNodeId numericNodeId20177() {
		// 20177 is the middle of the consecutive run 20176, 20177, 20178. 20198 is the only other
		// literal in the 20100s.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 20177L);
	}

	static UaNodeId numericNodeId13624() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13624L);
	}

	static UaNodeId numericNodeId13627() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13627L);
	}

	static UaNodeId numericNodeId13629() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13629L);
	}

	static UaNodeId numericNodeId13613() {
		// 13613 and 13610 are three apart, as are 13605 and 13608 below. Small fixed gaps like
		// this recur in the 13600s cluster, so a wrong digit at the end gives another plausible
		// value.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13613L);
	}

	static UaNodeId numericNodeId13610() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13610L);
	}

	static UaNodeId numericNodeId20198() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 20198L);
	}

	static UaNodeId numericNodeId20176() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 20176L);
	}

	static UaNodeId numericNodeId19485() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 19485L);
	}

	static UaNodeId numericNodeId13621() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13621L);
	}

	static UaNodeId numericNodeId13605() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13605L);
	}

	static UaNodeId numericNodeId13608() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13608L);
	}

	static UaNodeId numericNodeId13618() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13618L);
	}

	static UaNodeId numericNodeId19483() {
		// 19483 is the lowest of the 19483 to 19485 run. Its neighbours appear earlier in the
		// file, at numericNodeId19484 and numericNodeId19485.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 19483L);
	}

	static UaNodeId numericNodeId19505() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 19505L);
	}

	static UaNodeId numericNodeId20178() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 20178L);
	}

	static UaNodeId numericNodeId16299() {
		// 16299 and 16296 are three apart. 16301 and 16304, further down in the sorted tail,
		// continue the same gap.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16299L);
	}

	static UaNodeId numericNodeId16296() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16296L);
	}

	static UaNodeId numericNodeId21082() {
		// 21082, 21085 and 21027 are the only literals in the 21000s. Like the rest of the class,
		// they go through UaNodeId.numeric with no range check here.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 21082L);
	}

	static UaNodeId numericNodeId21085() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 21085L);
	}

	static UaNodeId numericNodeId21027() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 21027L);
	}

	static UaNodeId numericNodeId25229() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25229L);
	}

	static UaNodeId numericNodeId25231() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25231L);
	}

	static UaNodeId numericNodeId15052() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 15052L);
	}

	static UaNodeId numericNodeId11489() {
		// 11489 is three below the 11492 returned by numericNodeId11492 near the end of the class.
		// The two methods are far apart even though their values are close.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 11489L);
	}

	static UaNodeId numericNodeId12883() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 12883L);
	}

	static UaNodeId numericNodeId12871() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 12871L);
	}

	static UaNodeId numericNodeId12746() {
		// 12746 sits three below 12749, whose method is in the ascending run near the end. Both
		// differ only in the last digit from 12740 and 12737 there.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 12746L);
	}

	static UaNodeId numericNodeId24273() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 24273L);
	}

	static UaNodeId numericNodeId24275() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 24275L);
	}

	static UaNodeId numericNodeId24271() {
		// 24271 and 24269, with 24273 and 24275 just above, make a run of odd literals two apart.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 24271L);
	}

	static UaNodeId numericNodeId24269() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 24269L);
	}

	static UaNodeId numericNodeId18006() {
		// 18006 and 18008 are two apart, with 17534 between their methods. All three are built the
		// same way and differ only in the number passed on.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 18006L);
	}

	static UaNodeId numericNodeId17534() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 17534L);
	}

	static UaNodeId numericNodeId18008() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 18008L);
	}

	static UaNodeId numericNodeId2428() {
		// Starts the group of methods for 2426 through 2430, where most literals have several
		// names. 2429 and 2430 are each reachable four ways, and 2426, 2427 and 2428 two ways
		// each.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 2428L);
	}

	static UaNodeId numericNodeId2428Again() {
		// Same literal as numericNodeId2428 directly above, so the two adjacent methods return
		// identifiers built from identical input.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 2428L);
	}

	static UaNodeId numericNodeId2427() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 2427L);
	}

	static UaNodeId numericNodeId2426() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 2426L);
	}

	static UaNodeId numericNodeId2426Again() {
		// Returns the same identifier input as numericNodeId2426 just before it. The two
		// declarations differ only in the Again suffix.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 2426L);
	}

	static UaNodeId numericNodeId2429() {
		// 2429 is the value with the most entry points: this method, numericNodeId2429Again,
		// numericNodeId2429Again2 and numericNodeId2429Again3. Changing it here changes one of
		// four, not all.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 2429L);
	}

	static UaNodeId numericNodeId2427Again() {
		// Second name for 2427. Its twin numericNodeId2427 sits a few entries above, not next to
		// it, so nearness in the file does not show which methods share a literal.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 2427L);
	}

	static UaNodeId numericNodeId2430() {
		// 2430 has four entry points, like 2429: this method and numericNodeId2430Again, Again2
		// and Again3 further down.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 2430L);
	}

	static UaNodeId numericNodeId2429Again() {
		// Second of the four 2429 methods. For 2429 and 2430 the suffix count runs empty, Again,
		// Again2, Again3, so the next new name would carry Again4.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 2429L);
	}

	static UaNodeId numericNodeId2430Again() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 2430L);
	}

	static UaNodeId numericNodeId2429Again2() {
		// Third name for 2429. Its literal must match numericNodeId2429, numericNodeId2429Again
		// and numericNodeId2429Again3 if all four are to keep giving the same identifier.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 2429L);
	}

	static UaNodeId numericNodeId2429Again3() {
		// Last of the 2429 methods. After it only numericNodeId2430Again2 and
		// numericNodeId2430Again3 remain in this group.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 2429L);
	}

	static UaNodeId numericNodeId2430Again2() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 2430L);
	}

	static UaNodeId numericNodeId2430Again3() {
		// Closes the 2426 to 2430 group. The literals that follow, starting at 14493, each have a
		// single method until the 2947 to 2949 group.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 2430L);
	}

	static UaNodeId numericNodeId14493() {
		// Opens a block that mixes literals from 14479 to 14499 with ones from 16842 to 16997. The
		// two sets alternate without order, so a search should use the full number.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 14493L);
	}

	static UaNodeId numericNodeId14485() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 14485L);
	}

	static UaNodeId numericNodeId16842() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16842L);
	}

	static UaNodeId numericNodeId16960() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16960L);
	}

	static UaNodeId numericNodeId16994() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16994L);
	}

	static UaNodeId numericNodeId16881() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16881L);
	}

	static UaNodeId numericNodeId14499() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 14499L);
	}

	static UaNodeId numericNodeId14479() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 14479L);
	}

	static UaNodeId numericNodeId16935() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16935L);
	}

	static UaNodeId numericNodeId16997() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16997L);
	}

	static UaNodeId numericNodeId16884() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16884L);
	}

	static UaNodeId numericNodeId14496() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 14496L);
	}

	static UaNodeId numericNodeId16923() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16923L);
	}

	static UaNodeId numericNodeId14482() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 14482L);
	}

	static UaNodeId numericNodeId25641() {
		// 25641, 25647 and 25644 are three apart from one another. The methods appear out of
		// order: 25641, then 25647, then 25644.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25641L);
	}

	static UaNodeId numericNodeId25647() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25647L);
	}

	static UaNodeId numericNodeId25644() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25644L);
	}

	static UaNodeId numericNodeId13375() {
		// Begins a cluster of literals between 13355 and 13395, broken only by 17718. Most values
		// in it are three to five apart, such as 13375 and 13377 or 13382, 13385 and 13387.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13375L);
	}

	static UaNodeId numericNodeId13390() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13390L);
	}

	static UaNodeId numericNodeId13377() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13377L);
	}

	static UaNodeId numericNodeId17718() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 17718L);
	}

	static UaNodeId numericNodeId13395() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13395L);
	}

	static UaNodeId numericNodeId13363() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13363L);
	}

	static UaNodeId numericNodeId13393() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13393L);
	}

	static UaNodeId numericNodeId13382() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13382L);
	}

	static UaNodeId numericNodeId13385() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13385L);
	}

	static UaNodeId numericNodeId13387() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13387L);
	}

	static UaNodeId numericNodeId13372() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13372L);
	}

	static UaNodeId numericNodeId13358() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13358L);
	}

	static UaNodeId numericNodeId13355() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13355L);
	}

	static UaNodeId numericNodeId13380() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13380L);
	}

	static UaNodeId numericNodeId25315() {
		// From here for eight methods, literals from the 25290s and 25310s alternate with ones
		// from the 15450s and 15460s. Examples are 25315 then 15464, and 25312 then 15454.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25315L);
	}

	static UaNodeId numericNodeId15464() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 15464L);
	}

	static UaNodeId numericNodeId25312() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25312L);
	}

	static UaNodeId numericNodeId15454() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 15454L);
	}

	static UaNodeId numericNodeId25293() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25293L);
	}

	static UaNodeId numericNodeId15461() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 15461L);
	}

	static UaNodeId numericNodeId25296() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25296L);
	}

	static UaNodeId numericNodeId15457() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 15457L);
	}

	static UaNodeId numericNodeId17427() {
		// 17427, 14225, 19253 and 17465 are unrelated in value. Each goes through the same single
		// UaNodeId.numeric call as the rest of the class.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 17427L);
	}

	static UaNodeId numericNodeId14225() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 14225L);
	}

	static UaNodeId numericNodeId19253() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 19253L);
	}

	static UaNodeId numericNodeId17465() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 17465L);
	}

	static UaNodeId numericNodeId15624() {
		// 15624 and 15626 are two apart and surround a run of even literals: 16176, 16178, 16180
		// and 16182.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 15624L);
	}

	static UaNodeId numericNodeId16176() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16176L);
	}

	static UaNodeId numericNodeId16182() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16182L);
	}

	static UaNodeId numericNodeId16180() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16180L);
	}

	static UaNodeId numericNodeId15626() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 15626L);
	}

	static UaNodeId numericNodeId16178() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16178L);
	}

	static UaNodeId numericNodeId25661() {
		// Mixes literals from 25348 to 25374 with three from 25655 to 25661 (25655, 25658, 25661,
		// three apart). The order is neither rising nor falling.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25661L);
	}

	static UaNodeId numericNodeId25366() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25366L);
	}

	static UaNodeId numericNodeId25353() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25353L);
	}

	static UaNodeId numericNodeId25658() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25658L);
	}

	static UaNodeId numericNodeId25374() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25374L);
	}

	static UaNodeId numericNodeId25369() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25369L);
	}

	static UaNodeId numericNodeId25371() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25371L);
	}

	static UaNodeId numericNodeId25655() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25655L);
	}

	static UaNodeId numericNodeId25356() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25356L);
	}

	static UaNodeId numericNodeId25351() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25351L);
	}

	static UaNodeId numericNodeId25348() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25348L);
	}

	static UaNodeId numericNodeId17969() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 17969L);
	}

	static UaNodeId numericNodeId17992() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 17992L);
	}

	static UaNodeId numericNodeId17824() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 17824L);
	}

	static UaNodeId numericNodeId19562() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 19562L);
	}

	static UaNodeId numericNodeId18666() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 18666L);
	}

	static UaNodeId numericNodeId23814() {
		// Opens a cluster from 23797 to 23819 in which most literals are two to three apart.
		// 23811, 23814 and 23816 show the gap.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 23814L);
	}

	static UaNodeId numericNodeId23805() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 23805L);
	}

	static UaNodeId numericNodeId23797() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 23797L);
	}

	static UaNodeId numericNodeId23819() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 23819L);
	}

	static UaNodeId numericNodeId23811() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 23811L);
	}

	static UaNodeId numericNodeId23816() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 23816L);
	}

	static UaNodeId numericNodeId23802() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 23802L);
	}

	static UaNodeId numericNodeId23800() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 23800L);
	}

	static UaNodeId numericNodeId16000() {
		// 16000 and 15997 are three apart, the same gap as several other nearby pairs. Like every
		// method here, this one checks nothing and simply hands the literal to UaNodeId.numeric.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16000L);
	}

	static UaNodeId numericNodeId15997() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 15997L);
	}

	static UaNodeId numericNodeId12731() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 12731L);
	}

	static UaNodeId numericNodeId13977() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13977L);
	}

	static UaNodeId numericNodeId32296() {
		// 32296 is the second-largest literal in the class, below only the 32416 of
		// numericNodeId32416. It is still far inside the int range.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 32296L);
	}

	static UaNodeId numericNodeId25699() {
		// 25699 and the 25698 of numericNodeId25698 below are consecutive, as are 25624 and 25625,
		// and 25708 and 25709, later on.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25699L);
	}

	static UaNodeId numericNodeId13963() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13963L);
	}

	static UaNodeId numericNodeId13966() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13966L);
	}

	static UaNodeId numericNodeId12616() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 12616L);
	}

	static UaNodeId numericNodeId25698() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25698L);
	}

	static UaNodeId numericNodeId13961() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13961L);
	}

	static UaNodeId numericNodeId12775() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 12775L);
	}

	static UaNodeId numericNodeId13968() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13968L);
	}

	static UaNodeId numericNodeId13958() {
		// The 13958 to 13982 literals here are scattered among 12616, 12731, 12734 and 12775.
		// Sorting by value would not match the order of the declarations.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13958L);
	}

	static UaNodeId numericNodeId13982() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13982L);
	}

	static UaNodeId numericNodeId13974() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13974L);
	}

	static UaNodeId numericNodeId13980() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13980L);
	}

	static UaNodeId numericNodeId12734() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 12734L);
	}

	static UaNodeId numericNodeId13971() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13971L);
	}

	static UaNodeId numericNodeId19689() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 19689L);
	}

	static UaNodeId numericNodeId17522() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 17522L);
	}

	static UaNodeId numericNodeId15910() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 15910L);
	}

	static UaNodeId numericNodeId25278() {
		// 25278 and 25281 are three apart and alternate with 15907 to 15917, which also differ by
		// three or four.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25278L);
	}

	static UaNodeId numericNodeId15907() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 15907L);
	}

	static UaNodeId numericNodeId25281() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25281L);
	}

	static UaNodeId numericNodeId15914() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 15914L);
	}

	static UaNodeId numericNodeId15917() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 15917L);
	}

	static UaNodeId numericNodeId15494() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 15494L);
	}

	static UaNodeId numericNodeId15491() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 15491L);
	}

	static UaNodeId numericNodeId13879() {
		// Starts the longest cluster in the class, literals from 13821 to 13947, which runs down
		// to numericNodeId13947. Inside it the values are unsorted, so check for an existing
		// method before adding one.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13879L);
	}

	static UaNodeId numericNodeId13834() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13834L);
	}

	static UaNodeId numericNodeId13899() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13899L);
	}

	static UaNodeId numericNodeId13863() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13863L);
	}

	static UaNodeId numericNodeId13908() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13908L);
	}

	static UaNodeId numericNodeId13892() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13892L);
	}

	static UaNodeId numericNodeId13829() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13829L);
	}

	static UaNodeId numericNodeId13826() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13826L);
	}

	static UaNodeId numericNodeId13931() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13931L);
	}

	static UaNodeId numericNodeId13821() {
		// 13821 is the smallest literal of the 13800s and 13900s cluster. 13824 and 13826 are just
		// above it.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13821L);
	}

	static UaNodeId numericNodeId13831() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13831L);
	}

	static UaNodeId numericNodeId13913() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13913L);
	}

	static UaNodeId numericNodeId13860() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13860L);
	}

	static UaNodeId numericNodeId13945() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13945L);
	}

	static UaNodeId numericNodeId13936() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13936L);
	}

	static UaNodeId numericNodeId13897() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13897L);
	}

	static UaNodeId numericNodeId13877() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13877L);
	}

	static UaNodeId numericNodeId13858() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13858L);
	}

	static UaNodeId numericNodeId13868() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13868L);
	}

	static UaNodeId numericNodeId13939() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13939L);
	}

	static UaNodeId numericNodeId13942() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13942L);
	}

	static UaNodeId numericNodeId13894() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13894L);
	}

	static UaNodeId numericNodeId13874() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13874L);
	}

	static UaNodeId numericNodeId13837() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13837L);
	}

	static UaNodeId numericNodeId13926() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13926L);
	}

	static UaNodeId numericNodeId13889() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13889L);
	}

	static UaNodeId numericNodeId13845() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13845L);
	}

	static UaNodeId numericNodeId13871() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13871L);
	}

	static UaNodeId numericNodeId13928() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13928L);
	}

	static UaNodeId numericNodeId13865() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13865L);
	}

	static UaNodeId numericNodeId13840() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13840L);
	}

	static UaNodeId numericNodeId13902() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13902L);
	}

	static UaNodeId numericNodeId13824() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13824L);
	}

	static UaNodeId numericNodeId13923() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13923L);
	}

	static UaNodeId numericNodeId13911() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13911L);
	}

	static UaNodeId numericNodeId13905() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13905L);
	}

	static UaNodeId numericNodeId13933() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13933L);
	}

	static UaNodeId numericNodeId13855() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13855L);
	}

	static UaNodeId numericNodeId13843() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13843L);
	}

	static UaNodeId numericNodeId13947() {
		// 13947 is the largest literal of that cluster and ends it. The next methods move to the
		// 15700s.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13947L);
	}

	static UaNodeId numericNodeId15751() {
		// 15751, 15794, 15749 and 15746 come in no numeric order. 15746, 15749 and 15751 are
		// within five of one another, but 15794 is not.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 15751L);
	}

	static UaNodeId numericNodeId15794() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 15794L);
	}

	static UaNodeId numericNodeId15749() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 15749L);
	}

	static UaNodeId numericNodeId15746() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 15746L);
	}

	static UaNodeId numericNodeId23459() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 23459L);
	}

	static UaNodeId numericNodeId23462() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 23462L);
	}

	static UaNodeId numericNodeId25411() {
		// Literals from 25411 to 25429 are interleaved here with 18727, 14432, 17296 and 16598.
		// Position in this block says nothing about value.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25411L);
	}

	static UaNodeId numericNodeId25424() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25424L);
	}

	static UaNodeId numericNodeId25414() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25414L);
	}

	static UaNodeId numericNodeId25429() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25429L);
	}

	static UaNodeId numericNodeId25416() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25416L);
	}

	static UaNodeId numericNodeId18727() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 18727L);
	}

	static UaNodeId numericNodeId25419() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25419L);
	}

	static UaNodeId numericNodeId25421() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25421L);
	}

	static UaNodeId numericNodeId14432() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 14432L);
	}

	static UaNodeId numericNodeId17296() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 17296L);
	}

	static UaNodeId numericNodeId16598() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16598L);
	}

	static UaNodeId numericNodeId25426() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25426L);
	}

	static UaNodeId numericNodeId28010() {
		// Mixes 28005 to 28013 with 26873 to 26915. The 28000s literals (28005, 28008, 28010,
		// 28013) are two or three apart.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 28010L);
	}

	static UaNodeId numericNodeId26902() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 26902L);
	}

	static UaNodeId numericNodeId26873() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 26873L);
	}

	static UaNodeId numericNodeId26875() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 26875L);
	}

	static UaNodeId numericNodeId28005() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 28005L);
	}

	static UaNodeId numericNodeId26899() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 26899L);
	}

	static UaNodeId numericNodeId26892() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 26892L);
	}

	static UaNodeId numericNodeId28013() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 28013L);
	}

	static UaNodeId numericNodeId26894() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 26894L);
	}

	static UaNodeId numericNodeId26889() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 26889L);
	}

	static UaNodeId numericNodeId26897() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 26897L);
	}

	static UaNodeId numericNodeId26915() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 26915L);
	}

	static UaNodeId numericNodeId26907() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 26907L);
	}

	static UaNodeId numericNodeId26910() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 26910L);
	}

	static UaNodeId numericNodeId28008() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 28008L);
	}

	static UaNodeId numericNodeId26913() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 26913L);
	}

	static UaNodeId numericNodeId15843() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 15843L);
	}

	static UaNodeId numericNodeId16440() {
		// 16439, 16440 and 16441 are consecutive, split around 16461 in the file. 15843 just above
		// is unrelated in value.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16440L);
	}

	static UaNodeId numericNodeId16461() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16461L);
	}

	static UaNodeId numericNodeId16439() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16439L);
	}

	static UaNodeId numericNodeId16441() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16441L);
	}

	static UaNodeId numericNodeId11639() {
		// 11629 to 11642 appear in mixed order. Most gaps are two to five, such as 11629, 11632,
		// 11634, 11637 and 11639.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 11639L);
	}

	static UaNodeId numericNodeId11634() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 11634L);
	}

	static UaNodeId numericNodeId11637() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 11637L);
	}

	static UaNodeId numericNodeId11629() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 11629L);
	}

	static UaNodeId numericNodeId11642() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 11642L);
	}

	static UaNodeId numericNodeId11632() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 11632L);
	}

	static UaNodeId numericNodeId25625() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25625L);
	}

	static UaNodeId numericNodeId25624() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25624L);
	}

	static UaNodeId numericNodeId9113() {
		// 9113 and 9111 are two apart, and 9027, 9028 and 9029 further on are consecutive. 3875
		// among them is the only literal in the 3000s.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 9113L);
	}

	static UaNodeId numericNodeId9111() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 9111L);
	}

	static UaNodeId numericNodeId12912() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 12912L);
	}

	static UaNodeId numericNodeId9028() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 9028L);
	}

	static UaNodeId numericNodeId9027() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 9027L);
	}

	static UaNodeId numericNodeId3875() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 3875L);
	}

	static UaNodeId numericNodeId9029() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 9029L);
	}

	static UaNodeId numericNodeId14555() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 14555L);
	}

	static UaNodeId numericNodeId14558() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 14558L);
	}

	static UaNodeId numericNodeId12543() {
		// 12543, 12546, 12548 and 12550 show mixed gaps of two and three, spread over four methods
		// in the order 12543, 12548, 12550, 12546.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 12543L);
	}

	static UaNodeId numericNodeId12548() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 12548L);
	}

	static UaNodeId numericNodeId12550() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 12550L);
	}

	static UaNodeId numericNodeId12546() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 12546L);
	}

	static UaNodeId numericNodeId11615() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 11615L);
	}

	static UaNodeId numericNodeId19621() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 19621L);
	}

	static UaNodeId numericNodeId17389() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 17389L);
	}

	static UaNodeId numericNodeId17386() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 17386L);
	}

	static UaNodeId numericNodeId15485() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 15485L);
	}

	static UaNodeId numericNodeId15482() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 15482L);
	}

	static UaNodeId numericNodeId15115() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 15115L);
	}

	static UaNodeId numericNodeId15118() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 15118L);
	}

	static UaNodeId numericNodeId25508() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25508L);
	}

	static UaNodeId numericNodeId25505() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25505L);
	}

	static UaNodeId numericNodeId11583() {
		// 11580 to 11593 appear in mixed order, with each value a few above its nearest neighbour.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 11583L);
	}

	static UaNodeId numericNodeId11593() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 11593L);
	}

	static UaNodeId numericNodeId11580() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 11580L);
	}

	static UaNodeId numericNodeId11588() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 11588L);
	}

	static UaNodeId numericNodeId11590() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 11590L);
	}

	static UaNodeId numericNodeId11585() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 11585L);
	}

	static UaNodeId numericNodeId2947() {
		// Starts the group built from 2947, 2948, 2949, 24756, 24758 and 24760. Each of these six
		// literals is reachable under three names: the plain one, Again and Again2.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 2947L);
	}

	static UaNodeId numericNodeId2947Again() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 2947L);
	}

	static UaNodeId numericNodeId24756() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 24756L);
	}

	static UaNodeId numericNodeId24760() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 24760L);
	}

	static UaNodeId numericNodeId24760Again() {
		// Same literal as numericNodeId24760 just above. numericNodeId24760Again2 further down is
		// the third name for that value.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 24760L);
	}

	static UaNodeId numericNodeId2947Again2() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 2947L);
	}

	static UaNodeId numericNodeId2949() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 2949L);
	}

	static UaNodeId numericNodeId24756Again() {
		// Second name for 24756. Its twins numericNodeId24756 and numericNodeId24756Again2 sit
		// well away from it in the file.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 24756L);
	}

	static UaNodeId numericNodeId2949Again() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 2949L);
	}

	static UaNodeId numericNodeId24758() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 24758L);
	}

	static UaNodeId numericNodeId24758Again() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 24758L);
	}

	static UaNodeId numericNodeId24758Again2() {
		// The third 24758 method follows its two twins directly. This is the only literal in the
		// group whose three methods are adjacent.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 24758L);
	}

	static UaNodeId numericNodeId2948() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 2948L);
	}

	static UaNodeId numericNodeId2948Again() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 2948L);
	}

	static UaNodeId numericNodeId24760Again2() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 24760L);
	}

	static UaNodeId numericNodeId2949Again2() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 2949L);
	}

	static UaNodeId numericNodeId2948Again2() {
		// Third name for 2948, matching numericNodeId2948 and numericNodeId2948Again. After
		// numericNodeId24756Again2 the duplicate names end.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 2948L);
	}

	static UaNodeId numericNodeId24756Again2() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 24756L);
	}

	static UaNodeId numericNodeId11492() {
		// From this method to the end of the class, each literal is larger than the one before it,
		// from 11492 up to 29880. A new method in this stretch can be placed by value.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 11492L);
	}

	static UaNodeId numericNodeId12647() {
		// The gaps here alternate between three and two: 12647, 12650, 12652, 12655, 12657, 12660.
		// After that the pattern breaks with 12663 and 12666.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 12647L);
	}

	static UaNodeId numericNodeId12650() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 12650L);
	}

	static UaNodeId numericNodeId12652() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 12652L);
	}

	static UaNodeId numericNodeId12655() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 12655L);
	}

	static UaNodeId numericNodeId12657() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 12657L);
	}

	static UaNodeId numericNodeId12660() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 12660L);
	}

	static UaNodeId numericNodeId12663() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 12663L);
	}

	static UaNodeId numericNodeId12666() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 12666L);
	}

	static UaNodeId numericNodeId12668() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 12668L);
	}

	static UaNodeId numericNodeId12670() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 12670L);
	}

	static UaNodeId numericNodeId12737() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 12737L);
	}

	static UaNodeId numericNodeId12740() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 12740L);
	}

	static UaNodeId numericNodeId12749() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 12749L);
	}

	static UaNodeId numericNodeId12777() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 12777L);
	}

	static UaNodeId numericNodeId12873() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 12873L);
	}

	static UaNodeId numericNodeId12886() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 12886L);
	}

	static UaNodeId numericNodeId13737() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 13737L);
	}

	static UaNodeId numericNodeId14095() {
		// 14095 to 14153 rise by two or three each step, for example 14095, 14098, 14100, 14103,
		// 14105.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 14095L);
	}

	static UaNodeId numericNodeId14098() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 14098L);
	}

	static UaNodeId numericNodeId14100() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 14100L);
	}

	static UaNodeId numericNodeId14103() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 14103L);
	}

	static UaNodeId numericNodeId14105() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 14105L);
	}

	static UaNodeId numericNodeId14108() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 14108L);
	}

	static UaNodeId numericNodeId14111() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 14111L);
	}

	static UaNodeId numericNodeId14114() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 14114L);
	}

	static UaNodeId numericNodeId14117() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 14117L);
	}

	static UaNodeId numericNodeId14119() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 14119L);
	}

	static UaNodeId numericNodeId14129() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 14129L);
	}

	static UaNodeId numericNodeId14132() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 14132L);
	}

	static UaNodeId numericNodeId14134() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 14134L);
	}

	static UaNodeId numericNodeId14137() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 14137L);
	}

	static UaNodeId numericNodeId14139() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 14139L);
	}

	static UaNodeId numericNodeId14142() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 14142L);
	}

	static UaNodeId numericNodeId14145() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 14145L);
	}

	static UaNodeId numericNodeId14148() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 14148L);
	}

	static UaNodeId numericNodeId14151() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 14151L);
	}

	static UaNodeId numericNodeId14153() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 14153L);
	}

	static UaNodeId numericNodeId15215() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 15215L);
	}

	static UaNodeId numericNodeId15440() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 15440L);
	}

	static UaNodeId numericNodeId15444() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 15444L);
	}

	static UaNodeId numericNodeId15447() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 15447L);
	}

	static UaNodeId numericNodeId15648() {
		// 15648 to 15722 form pairs two apart, and each pair starts twelve after the one before.
		// For example, 15648 and 15650 are followed by 15660 and 15662, then 15672 and 15674.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 15648L);
	}

	static UaNodeId numericNodeId15650() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 15650L);
	}

	static UaNodeId numericNodeId15660() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 15660L);
	}

	static UaNodeId numericNodeId15662() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 15662L);
	}

	static UaNodeId numericNodeId15672() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 15672L);
	}

	static UaNodeId numericNodeId15674() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 15674L);
	}

	static UaNodeId numericNodeId15684() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 15684L);
	}

	static UaNodeId numericNodeId15686() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 15686L);
	}

	static UaNodeId numericNodeId15696() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 15696L);
	}

	static UaNodeId numericNodeId15698() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 15698L);
	}

	static UaNodeId numericNodeId15708() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 15708L);
	}

	static UaNodeId numericNodeId15710() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 15710L);
	}

	static UaNodeId numericNodeId15720() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 15720L);
	}

	static UaNodeId numericNodeId15722() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 15722L);
	}

	static UaNodeId numericNodeId16041() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16041L);
	}

	static UaNodeId numericNodeId16043() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16043L);
	}

	static UaNodeId numericNodeId16195() {
		// 16195 to 16278 come in groups of four literals two apart, and each group starts eleven
		// after the one before. For example, 16195 to 16201 is followed by 16206 to 16212, then
		// 16217 to 16223.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16195L);
	}

	static UaNodeId numericNodeId16197() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16197L);
	}

	static UaNodeId numericNodeId16199() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16199L);
	}

	static UaNodeId numericNodeId16201() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16201L);
	}

	static UaNodeId numericNodeId16206() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16206L);
	}

	static UaNodeId numericNodeId16208() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16208L);
	}

	static UaNodeId numericNodeId16210() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16210L);
	}

	static UaNodeId numericNodeId16212() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16212L);
	}

	static UaNodeId numericNodeId16217() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16217L);
	}

	static UaNodeId numericNodeId16219() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16219L);
	}

	static UaNodeId numericNodeId16221() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16221L);
	}

	static UaNodeId numericNodeId16223() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16223L);
	}

	static UaNodeId numericNodeId16228() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16228L);
	}

	static UaNodeId numericNodeId16230() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16230L);
	}

	static UaNodeId numericNodeId16232() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16232L);
	}

	static UaNodeId numericNodeId16234() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16234L);
	}

	static UaNodeId numericNodeId16239() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16239L);
	}

	static UaNodeId numericNodeId16241() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16241L);
	}

	static UaNodeId numericNodeId16243() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16243L);
	}

	static UaNodeId numericNodeId16245() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16245L);
	}

	static UaNodeId numericNodeId16250() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16250L);
	}

	static UaNodeId numericNodeId16252() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16252L);
	}

	static UaNodeId numericNodeId16254() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16254L);
	}

	static UaNodeId numericNodeId16256() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16256L);
	}

	static UaNodeId numericNodeId16261() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16261L);
	}

	static UaNodeId numericNodeId16263() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16263L);
	}

	static UaNodeId numericNodeId16265() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16265L);
	}

	static UaNodeId numericNodeId16267() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16267L);
	}

	static UaNodeId numericNodeId16272() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16272L);
	}

	static UaNodeId numericNodeId16274() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16274L);
	}

	static UaNodeId numericNodeId16276() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16276L);
	}

	static UaNodeId numericNodeId16278() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16278L);
	}

	static UaNodeId numericNodeId16301() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16301L);
	}

	static UaNodeId numericNodeId16304() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16304L);
	}

	static UaNodeId numericNodeId16348() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16348L);
	}

	static UaNodeId numericNodeId16351() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16351L);
	}

	static UaNodeId numericNodeId16354() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16354L);
	}

	static UaNodeId numericNodeId16356() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 16356L);
	}

	static UaNodeId numericNodeId17364() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 17364L);
	}

	static UaNodeId numericNodeId17366() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 17366L);
	}

	static UaNodeId numericNodeId17369() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 17369L);
	}

	static UaNodeId numericNodeId17421() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 17421L);
	}

	static UaNodeId numericNodeId23476() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 23476L);
	}

	static UaNodeId numericNodeId23485() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 23485L);
	}

	static UaNodeId numericNodeId23494() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 23494L);
	}

	static UaNodeId numericNodeId24304() {
		// 24304, 24306, 24308 and 24310 rise in steps of two. These values stay separate from the
		// 24312 to 24324 set near the top of the class.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 24304L);
	}

	static UaNodeId numericNodeId24306() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 24306L);
	}

	static UaNodeId numericNodeId24308() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 24308L);
	}

	static UaNodeId numericNodeId24310() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 24310L);
	}

	static UaNodeId numericNodeId25441() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25441L);
	}

	static UaNodeId numericNodeId25444() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25444L);
	}

	static UaNodeId numericNodeId25459() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25459L);
	}

	static UaNodeId numericNodeId25462() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25462L);
	}

	static UaNodeId numericNodeId25464() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25464L);
	}

	static UaNodeId numericNodeId25467() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25467L);
	}

	static UaNodeId numericNodeId25469() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25469L);
	}

	static UaNodeId numericNodeId25472() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25472L);
	}

	static UaNodeId numericNodeId25474() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25474L);
	}

	static UaNodeId numericNodeId25477() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25477L);
	}

	static UaNodeId numericNodeId25572() {
		// 25572 to 25620 form three groups of six even literals. The groups start at 25572, 25591
		// and 25610, nineteen apart.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25572L);
	}

	static UaNodeId numericNodeId25574() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25574L);
	}

	static UaNodeId numericNodeId25576() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25576L);
	}

	static UaNodeId numericNodeId25578() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25578L);
	}

	static UaNodeId numericNodeId25580() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25580L);
	}

	static UaNodeId numericNodeId25582() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25582L);
	}

	static UaNodeId numericNodeId25591() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25591L);
	}

	static UaNodeId numericNodeId25593() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25593L);
	}

	static UaNodeId numericNodeId25595() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25595L);
	}

	static UaNodeId numericNodeId25597() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25597L);
	}

	static UaNodeId numericNodeId25599() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25599L);
	}

	static UaNodeId numericNodeId25601() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25601L);
	}

	static UaNodeId numericNodeId25610() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25610L);
	}

	static UaNodeId numericNodeId25612() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25612L);
	}

	static UaNodeId numericNodeId25614() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25614L);
	}

	static UaNodeId numericNodeId25616() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25616L);
	}

	static UaNodeId numericNodeId25618() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25618L);
	}

	static UaNodeId numericNodeId25620() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25620L);
	}

	static UaNodeId numericNodeId25708() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25708L);
	}

	static UaNodeId numericNodeId25709() {
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 25709L);
	}

	static UaNodeId numericNodeId29880() {
		// 29880 is the last and largest literal of the ascending run. It stands alone, since no
		// other literal here lies between 28013 and 32296.
		return UaNodeId.numeric(StandardNamespaces.opcUaNamespace, 29880L);
	}

}
