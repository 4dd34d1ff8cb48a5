/*
 * Supplies fixed node identifiers in the standard OPC UA namespace as UaNodeId values, one static
 * method per identifier. Each method takes no arguments and builds its result by passing the
 * statically imported opcUaNamespace constant and one long literal to UaNodeId.numeric, so that
 * namespace value is the only shared input. No method calls another and the class declares no
 * fields, so the methods can be called in any order, from anywhere in the package, any number of
 * times. The number in each method name is the literal that method passes, so a caller can choose
 * an identifier by name alone.
 */
package com.galbevo.ua;

import static com.galbevo.ua.UaConstants.opcUaNamespace;

/**
 * Methods that produce numeric NodeIds in the standard OPC UA namespace.
 * NodeIds are created upon call to the methods.
 */
class StandardNodeIds {
	
	/**
	 * Produces the id whose numeric part is 14643. The namespace comes from opcUaNamespace rather
	 * than from a parameter, so this method cannot place the identifier in any other namespace.
	 */
	static UaNodeId standardNodeId14643() {
		// The L suffix makes the literal a long. Across the class the literals run from 58 up to
		// 32803, far inside the unsigned 32-bit range OPC UA gives numeric identifiers, so no
		// value sits near an overflow boundary.
		return UaNodeId.numeric(opcUaNamespace, 14643L);
	}
	
	/**
	 * Declarations are not sorted by number: 2104 comes after 14643 and before 17259. Callers bind
	 * to a method by name, so a new identifier can be inserted anywhere without changing any
	 * result.
	 */
	static UaNodeId standardNodeId2104() {
		return UaNodeId.numeric(opcUaNamespace, 2104L);
	}
	
	/**
	 * Worked example: a call here evaluates UaNodeId.numeric(opcUaNamespace, 17259L). It gives a
	 * UaNodeId whose identifier is 17259 in the namespace that opcUaNamespace holds.
	 */
	static UaNodeId standardNodeId17259() {
		return UaNodeId.numeric(opcUaNamespace, 17259L);
	}
	
	static UaNodeId standardNodeId25218() {
		return UaNodeId.numeric(opcUaNamespace, 25218L);
	}
	
	/**
	 * The method has an empty parameter list and reads nothing but the shared namespace constant.
	 * Its result cannot vary between callers unless opcUaNamespace itself differs.
	 */
	static UaNodeId standardNodeId10368() {
		return UaNodeId.numeric(opcUaNamespace, 10368L);
	}
	
	/**
	 * The identifier is part of the method name, and every method takes no parameters. A second
	 * declaration for 2100 would therefore be a duplicate method and fail to compile, so check
	 * that a name is free before adding one.
	 */
	static UaNodeId standardNodeId2100() {
		return UaNodeId.numeric(opcUaNamespace, 2100L);
	}
	
	static UaNodeId standardNodeId32411() {
		return UaNodeId.numeric(opcUaNamespace, 32411L);
	}
	
	static UaNodeId standardNodeId24191() {
		return UaNodeId.numeric(opcUaNamespace, 24191L);
	}
	
	/**
	 * Each call reaches UaNodeId.numeric again. Whether two calls for 2915 give the same object or
	 * only equal ones is decided inside that factory, so callers should not rely on reference
	 * identity.
	 */
	static UaNodeId standardNodeId2915() {
		return UaNodeId.numeric(opcUaNamespace, 2915L);
	}
	
	static UaNodeId standardNodeId24195() {
		return UaNodeId.numeric(opcUaNamespace, 24195L);
	}
	
	/**
	 * Like its neighbours, this method neither validates nor caches anything. The literal 18029
	 * goes straight to UaNodeId.numeric, and any checking of the value happens only there.
	 */
	static UaNodeId standardNodeId18029() {
		return UaNodeId.numeric(opcUaNamespace, 18029L);
	}
	
	/**
	 * 2830 here and 2829 further down differ only in the last digit. Picking the wrong one still
	 * compiles and still yields an id in the same namespace, so only the number in the name tells
	 * them apart.
	 */
	static UaNodeId standardNodeId2830() {
		return UaNodeId.numeric(opcUaNamespace, 2830L);
	}
	
	/**
	 * Identifiers 12555 through 12561 are spread over seven separate methods in this class. No
	 * helper builds a run of consecutive ids, so each neighbouring value needs its own method.
	 */
	static UaNodeId standardNodeId12555() {
		return UaNodeId.numeric(opcUaNamespace, 12555L);
	}
	
	static UaNodeId standardNodeId12556() {
		return UaNodeId.numeric(opcUaNamespace, 12556L);
	}
	
	static UaNodeId standardNodeId2013() {
		return UaNodeId.numeric(opcUaNamespace, 2013L);
	}
	
	/**
	 * Paired names such as standardNodeId21104 and standardNodeId21105 are one apart. The two
	 * bodies differ only in the literal handed to UaNodeId.numeric; nothing else changes.
	 */
	static UaNodeId standardNodeId21104() {
		return UaNodeId.numeric(opcUaNamespace, 21104L);
	}
	
	static UaNodeId standardNodeId12557() {
		return UaNodeId.numeric(opcUaNamespace, 12557L);
	}
	
	static UaNodeId standardNodeId21105() {
		return UaNodeId.numeric(opcUaNamespace, 21105L);
	}
	
	static UaNodeId standardNodeId2748() {
		return UaNodeId.numeric(opcUaNamespace, 2748L);
	}
	
	static UaNodeId standardNodeId12558() {
		return UaNodeId.numeric(opcUaNamespace, 12558L);
	}
	
	static UaNodeId standardNodeId24199() {
		return UaNodeId.numeric(opcUaNamespace, 24199L);
	}
	
	static UaNodeId standardNodeId12559() {
		return UaNodeId.numeric(opcUaNamespace, 12559L);
	}
	
	/**
	 * 17999, 17998 and 17997 are declared in descending order, which again shows that position
	 * carries no meaning. Each method still returns only its own value.
	 */
	static UaNodeId standardNodeId17999() {
		return UaNodeId.numeric(opcUaNamespace, 17999L);
	}
	
	static UaNodeId standardNodeId17998() {
		return UaNodeId.numeric(opcUaNamespace, 17998L);
	}
	
	static UaNodeId standardNodeId25221() {
		return UaNodeId.numeric(opcUaNamespace, 25221L);
	}
	
	static UaNodeId standardNodeId17997() {
		return UaNodeId.numeric(opcUaNamespace, 17997L);
	}
	
	static UaNodeId standardNodeId25227() {
		return UaNodeId.numeric(opcUaNamespace, 25227L);
	}
	
	/**
	 * Worked example: this evaluates UaNodeId.numeric(opcUaNamespace, 10523L). The returned id
	 * carries 10523 with the same namespace as every other method in the class.
	 */
	static UaNodeId standardNodeId10523() {
		return UaNodeId.numeric(opcUaNamespace, 10523L);
	}
	
	static UaNodeId standardNodeId2829() {
		return UaNodeId.numeric(opcUaNamespace, 2829L);
	}
	
	static UaNodeId standardNodeId8944() {
		return UaNodeId.numeric(opcUaNamespace, 8944L);
	}
	
	static UaNodeId standardNodeId14572() {
		return UaNodeId.numeric(opcUaNamespace, 14572L);
	}
	
	static UaNodeId standardNodeId17600() {
		return UaNodeId.numeric(opcUaNamespace, 17600L);
	}
	
	static UaNodeId standardNodeId12560() {
		return UaNodeId.numeric(opcUaNamespace, 12560L);
	}
	
	static UaNodeId standardNodeId12561() {
		return UaNodeId.numeric(opcUaNamespace, 12561L);
	}
	
	static UaNodeId standardNodeId17602() {
		return UaNodeId.numeric(opcUaNamespace, 17602L);
	}
	
	/**
	 * The namespace comes from a static import of UaConstants.opcUaNamespace. Changing that single
	 * constant changes the namespace of this id and of every other id here at once.
	 */
	static UaNodeId standardNodeId9623() {
		return UaNodeId.numeric(opcUaNamespace, 9623L);
	}
	
	static UaNodeId standardNodeId2004() {
		return UaNodeId.numeric(opcUaNamespace, 2004L);
	}
	
	static UaNodeId standardNodeId21111() {
		return UaNodeId.numeric(opcUaNamespace, 21111L);
	}
	
	static UaNodeId standardNodeId21116() {
		return UaNodeId.numeric(opcUaNamespace, 21116L);
	}
	
	static UaNodeId standardNodeId24264() {
		return UaNodeId.numeric(opcUaNamespace, 24264L);
	}
	
	static UaNodeId standardNodeId2738() {
		return UaNodeId.numeric(opcUaNamespace, 2738L);
	}
	
	static UaNodeId standardNodeId23832() {
		return UaNodeId.numeric(opcUaNamespace, 23832L);
	}
	
	static UaNodeId standardNodeId10637() {
		return UaNodeId.numeric(opcUaNamespace, 10637L);
	}
	
	static UaNodeId standardNodeId18001() {
		return UaNodeId.numeric(opcUaNamespace, 18001L);
	}
	
	static UaNodeId standardNodeId24179() {
		return UaNodeId.numeric(opcUaNamespace, 24179L);
	}
	
	/**
	 * The method keeps no reference to what UaNodeId.numeric returns. A caller that needs 11856
	 * repeatedly can hold the result itself instead of calling again.
	 */
	static UaNodeId standardNodeId11856() {
		return UaNodeId.numeric(opcUaNamespace, 11856L);
	}
	
	static UaNodeId standardNodeId2391() {
		return UaNodeId.numeric(opcUaNamespace, 2391L);
	}
	
	static UaNodeId standardNodeId15319() {
		return UaNodeId.numeric(opcUaNamespace, 15319L);
	}
	
	static UaNodeId standardNodeId32064() {
		return UaNodeId.numeric(opcUaNamespace, 32064L);
	}
	
	static UaNodeId standardNodeId15064() {
		return UaNodeId.numeric(opcUaNamespace, 15064L);
	}
	
	static UaNodeId standardNodeId17242() {
		return UaNodeId.numeric(opcUaNamespace, 17242L);
	}
	
	static UaNodeId standardNodeId23926() {
		return UaNodeId.numeric(opcUaNamespace, 23926L);
	}
	
	static UaNodeId standardNodeId12620() {
		return UaNodeId.numeric(opcUaNamespace, 12620L);
	}
	
	/**
	 * Returns 18011 in opcUaNamespace. As a static method it needs no StandardNodeIds instance,
	 * and the class holds nothing that an instance would have to set up first.
	 */
	static UaNodeId standardNodeId18011() {
		return UaNodeId.numeric(opcUaNamespace, 18011L);
	}
	
	static UaNodeId standardNodeId11945() {
		return UaNodeId.numeric(opcUaNamespace, 11945L);
	}
	
	static UaNodeId standardNodeId18496() {
		return UaNodeId.numeric(opcUaNamespace, 18496L);
	}
	
	static UaNodeId standardNodeId13225() {
		return UaNodeId.numeric(opcUaNamespace, 13225L);
	}
	
	static UaNodeId standardNodeId17080() {
		return UaNodeId.numeric(opcUaNamespace, 17080L);
	}
	
	static UaNodeId standardNodeId24183() {
		return UaNodeId.numeric(opcUaNamespace, 24183L);
	}
	
	/**
	 * Methods for unrelated identifiers such as 15155 and 2803 sit side by side, and no grouping
	 * shows in the code. Searching by number is the reliable way to find one.
	 */
	static UaNodeId standardNodeId15155() {
		return UaNodeId.numeric(opcUaNamespace, 15155L);
	}
	
	static UaNodeId standardNodeId2803() {
		return UaNodeId.numeric(opcUaNamespace, 2803L);
	}
	
	static UaNodeId standardNodeId8927() {
		return UaNodeId.numeric(opcUaNamespace, 8927L);
	}
	
	static UaNodeId standardNodeId19095() {
		return UaNodeId.numeric(opcUaNamespace, 19095L);
	}
	
	static UaNodeId standardNodeId18665() {
		return UaNodeId.numeric(opcUaNamespace, 18665L);
	}
	
	static UaNodeId standardNodeId24188() {
		return UaNodeId.numeric(opcUaNamespace, 24188L);
	}
	
	static UaNodeId standardNodeId32306() {
		return UaNodeId.numeric(opcUaNamespace, 32306L);
	}
	
	static UaNodeId standardNodeId14477() {
		return UaNodeId.numeric(opcUaNamespace, 14477L);
	}
	
	static UaNodeId standardNodeId32447() {
		return UaNodeId.numeric(opcUaNamespace, 32447L);
	}
	
	static UaNodeId standardNodeId25337() {
		return UaNodeId.numeric(opcUaNamespace, 25337L);
	}
	
	static UaNodeId standardNodeId21142() {
		return UaNodeId.numeric(opcUaNamespace, 21142L);
	}
	
	static UaNodeId standardNodeId21145() {
		return UaNodeId.numeric(opcUaNamespace, 21145L);
	}
	
	static UaNodeId standardNodeId21147() {
		return UaNodeId.numeric(opcUaNamespace, 21147L);
	}
	
	/**
	 * Worked example: 2299 is passed as 2299L. The call puts the namespace first and the
	 * identifier second, the same argument order every method here uses.
	 */
	static UaNodeId standardNodeId2299() {
		return UaNodeId.numeric(opcUaNamespace, 2299L);
	}
	
	static UaNodeId standardNodeId13353() {
		return UaNodeId.numeric(opcUaNamespace, 13353L);
	}
	
	static UaNodeId standardNodeId15535() {
		return UaNodeId.numeric(opcUaNamespace, 15535L);
	}
	
	static UaNodeId standardNodeId32286() {
		return UaNodeId.numeric(opcUaNamespace, 32286L);
	}
	
	static UaNodeId standardNodeId11093() {
		return UaNodeId.numeric(opcUaNamespace, 11093L);
	}
	
	static UaNodeId standardNodeId15452() {
		return UaNodeId.numeric(opcUaNamespace, 15452L);
	}
	
	static UaNodeId standardNodeId14209() {
		return UaNodeId.numeric(opcUaNamespace, 14209L);
	}
	
	static UaNodeId standardNodeId2378() {
		return UaNodeId.numeric(opcUaNamespace, 2378L);
	}
	
	static UaNodeId standardNodeId9341() {
		return UaNodeId.numeric(opcUaNamespace, 9341L);
	}
	
	static UaNodeId standardNodeId15620() {
		return UaNodeId.numeric(opcUaNamespace, 15620L);
	}
	
	static UaNodeId standardNodeId24016() {
		return UaNodeId.numeric(opcUaNamespace, 24016L);
	}
	
	static UaNodeId standardNodeId25346() {
		return UaNodeId.numeric(opcUaNamespace, 25346L);
	}
	
	static UaNodeId standardNodeId19732() {
		return UaNodeId.numeric(opcUaNamespace, 19732L);
	}
	
	/**
	 * No method in this class throws or catches anything itself. Any exception while building the
	 * id for 11436 would come from UaNodeId.numeric or from reading opcUaNamespace.
	 */
	static UaNodeId standardNodeId11436() {
		return UaNodeId.numeric(opcUaNamespace, 11436L);
	}
	
	static UaNodeId standardNodeId17721() {
		return UaNodeId.numeric(opcUaNamespace, 17721L);
	}
	
	static UaNodeId standardNodeId11187() {
		return UaNodeId.numeric(opcUaNamespace, 11187L);
	}
	
	static UaNodeId standardNodeId19903() {
		return UaNodeId.numeric(opcUaNamespace, 19903L);
	}
	
	static UaNodeId standardNodeId17725() {
		return UaNodeId.numeric(opcUaNamespace, 17725L);
	}
	
	static UaNodeId standardNodeId15298() {
		return UaNodeId.numeric(opcUaNamespace, 15298L);
	}
	
	static UaNodeId standardNodeId15548() {
		return UaNodeId.numeric(opcUaNamespace, 15548L);
	}
	
	static UaNodeId standardNodeId32442() {
		return UaNodeId.numeric(opcUaNamespace, 32442L);
	}
	
	static UaNodeId standardNodeId17641() {
		return UaNodeId.numeric(opcUaNamespace, 17641L);
	}
	
	static UaNodeId standardNodeId21126() {
		return UaNodeId.numeric(opcUaNamespace, 21126L);
	}
	
	static UaNodeId standardNodeId21128() {
		return UaNodeId.numeric(opcUaNamespace, 21128L);
	}
	
	static UaNodeId standardNodeId32260() {
		return UaNodeId.numeric(opcUaNamespace, 32260L);
	}
	
	static UaNodeId standardNodeId17279() {
		return UaNodeId.numeric(opcUaNamespace, 17279L);
	}
	
	/**
	 * Returns the id for 10751 as the declared UaNodeId. Callers receive whatever UaNodeId.numeric
	 * hands back, without any wrapping or conversion in between.
	 */
	static UaNodeId standardNodeId10751() {
		return UaNodeId.numeric(opcUaNamespace, 10751L);
	}
	
	static UaNodeId standardNodeId18047() {
		return UaNodeId.numeric(opcUaNamespace, 18047L);
	}
	
	static UaNodeId standardNodeId15181() {
		return UaNodeId.numeric(opcUaNamespace, 15181L);
	}
	
	static UaNodeId standardNodeId32439() {
		return UaNodeId.numeric(opcUaNamespace, 32439L);
	}
	
	static UaNodeId standardNodeId23795() {
		return UaNodeId.numeric(opcUaNamespace, 23795L);
	}
	
	static UaNodeId standardNodeId21133() {
		return UaNodeId.numeric(opcUaNamespace, 21133L);
	}
	
	static UaNodeId standardNodeId19297() {
		return UaNodeId.numeric(opcUaNamespace, 19297L);
	}
	
	static UaNodeId standardNodeId21136() {
		return UaNodeId.numeric(opcUaNamespace, 21136L);
	}
	
	static UaNodeId standardNodeId15607() {
		return UaNodeId.numeric(opcUaNamespace, 15607L);
	}
	
	static UaNodeId standardNodeId21138() {
		return UaNodeId.numeric(opcUaNamespace, 21138L);
	}
	
	static UaNodeId standardNodeId32502() {
		return UaNodeId.numeric(opcUaNamespace, 32502L);
	}
	
	/**
	 * 11163, 11164, 11165 and 11166 are declared in consecutive methods. They share no code beyond
	 * the identical factory call, so changing one does not affect the others.
	 */
	static UaNodeId standardNodeId11163() {
		return UaNodeId.numeric(opcUaNamespace, 11163L);
	}
	
	static UaNodeId standardNodeId11164() {
		return UaNodeId.numeric(opcUaNamespace, 11164L);
	}
	
	static UaNodeId standardNodeId11165() {
		return UaNodeId.numeric(opcUaNamespace, 11165L);
	}
	
	static UaNodeId standardNodeId11166() {
		return UaNodeId.numeric(opcUaNamespace, 11166L);
	}
	
	/**
	 * Returns 3035 in opcUaNamespace. Four-digit and five-digit identifiers use the same one-line
	 * body, with no padding or formatting of the number.
	 */
	static UaNodeId standardNodeId3035() {
		return UaNodeId.numeric(opcUaNamespace, 3035L);
	}
	
	static UaNodeId standardNodeId2999() {
		return UaNodeId.numeric(opcUaNamespace, 2999L);
	}
	
	static UaNodeId standardNodeId2099() {
		return UaNodeId.numeric(opcUaNamespace, 2099L);
	}
	
	static UaNodeId standardNodeId12581() {
		return UaNodeId.numeric(opcUaNamespace, 12581L);
	}
	
	static UaNodeId standardNodeId21130() {
		return UaNodeId.numeric(opcUaNamespace, 21130L);
	}
	
	static UaNodeId standardNodeId9318() {
		return UaNodeId.numeric(opcUaNamespace, 9318L);
	}
	
	static UaNodeId standardNodeId2093() {
		return UaNodeId.numeric(opcUaNamespace, 2093L);
	}
	
	static UaNodeId standardNodeId19677() {
		return UaNodeId.numeric(opcUaNamespace, 19677L);
	}
	
	static UaNodeId standardNodeId2091() {
		return UaNodeId.numeric(opcUaNamespace, 2091L);
	}
	
	static UaNodeId standardNodeId17496() {
		return UaNodeId.numeric(opcUaNamespace, 17496L);
	}
	
	static UaNodeId standardNodeId2097() {
		return UaNodeId.numeric(opcUaNamespace, 2097L);
	}
	
	static UaNodeId standardNodeId18347() {
		return UaNodeId.numeric(opcUaNamespace, 18347L);
	}
	
	static UaNodeId standardNodeId2095() {
		return UaNodeId.numeric(opcUaNamespace, 2095L);
	}
	
	static UaNodeId standardNodeId3022() {
		return UaNodeId.numeric(opcUaNamespace, 3022L);
	}
	
	/**
	 * Identifiers 2085 through 2090 all have methods, but they appear down the class in the order
	 * 2090, 2085, 2086, 2089, 2087, 2088. Look them up by name, not by nearby position.
	 */
	static UaNodeId standardNodeId2090() {
		return UaNodeId.numeric(opcUaNamespace, 2090L);
	}
	
	static UaNodeId standardNodeId15906() {
		return UaNodeId.numeric(opcUaNamespace, 15906L);
	}
	
	static UaNodeId standardNodeId15489() {
		return UaNodeId.numeric(opcUaNamespace, 15489L);
	}
	
	static UaNodeId standardNodeId2340() {
		return UaNodeId.numeric(opcUaNamespace, 2340L);
	}
	
	static UaNodeId standardNodeId24202() {
		return UaNodeId.numeric(opcUaNamespace, 24202L);
	}
	
	static UaNodeId standardNodeId24205() {
		return UaNodeId.numeric(opcUaNamespace, 24205L);
	}
	
	static UaNodeId standardNodeId21090() {
		return UaNodeId.numeric(opcUaNamespace, 21090L);
	}
	
	static UaNodeId standardNodeId21091() {
		return UaNodeId.numeric(opcUaNamespace, 21091L);
	}
	
	static UaNodeId standardNodeId17589() {
		return UaNodeId.numeric(opcUaNamespace, 17589L);
	}
	
	static UaNodeId standardNodeId21096() {
		return UaNodeId.numeric(opcUaNamespace, 21096L);
	}
	
	static UaNodeId standardNodeId20027() {
		return UaNodeId.numeric(opcUaNamespace, 20027L);
	}
	
	/**
	 * 23537, 23538 and 23539 sit near each other here, while 23540 to 23543 come much later. Each
	 * is built independently from its own literal.
	 */
	static UaNodeId standardNodeId23538() {
		return UaNodeId.numeric(opcUaNamespace, 23538L);
	}
	
	static UaNodeId standardNodeId2085() {
		return UaNodeId.numeric(opcUaNamespace, 2085L);
	}
	
	static UaNodeId standardNodeId13813() {
		return UaNodeId.numeric(opcUaNamespace, 13813L);
	}
	
	static UaNodeId standardNodeId23537() {
		return UaNodeId.numeric(opcUaNamespace, 23537L);
	}
	
	static UaNodeId standardNodeId2086() {
		return UaNodeId.numeric(opcUaNamespace, 2086L);
	}
	
	static UaNodeId standardNodeId23539() {
		return UaNodeId.numeric(opcUaNamespace, 23539L);
	}
	
	static UaNodeId standardNodeId2089() {
		return UaNodeId.numeric(opcUaNamespace, 2089L);
	}
	
	static UaNodeId standardNodeId15744() {
		return UaNodeId.numeric(opcUaNamespace, 15744L);
	}
	
	static UaNodeId standardNodeId32475() {
		return UaNodeId.numeric(opcUaNamespace, 32475L);
	}
	
	static UaNodeId standardNodeId2087() {
		return UaNodeId.numeric(opcUaNamespace, 2087L);
	}
	
	static UaNodeId standardNodeId2088() {
		return UaNodeId.numeric(opcUaNamespace, 2088L);
	}
	
	static UaNodeId standardNodeId23456() {
		return UaNodeId.numeric(opcUaNamespace, 23456L);
	}
	
	static UaNodeId standardNodeId2330() {
		return UaNodeId.numeric(opcUaNamespace, 2330L);
	}
	
	static UaNodeId standardNodeId23455() {
		return UaNodeId.numeric(opcUaNamespace, 23455L);
	}
	
	static UaNodeId standardNodeId14416() {
		return UaNodeId.numeric(opcUaNamespace, 14416L);
	}
	
	static UaNodeId standardNodeId2082() {
		return UaNodeId.numeric(opcUaNamespace, 2082L);
	}
	
	static UaNodeId standardNodeId2080() {
		return UaNodeId.numeric(opcUaNamespace, 2080L);
	}
	
	static UaNodeId standardNodeId3019() {
		return UaNodeId.numeric(opcUaNamespace, 3019L);
	}
	
	static UaNodeId standardNodeId15013() {
		return UaNodeId.numeric(opcUaNamespace, 15013L);
	}
	
	/**
	 * 26871 is one of the larger values. It still fits easily in a long and in the 32-bit unsigned
	 * range, so no cast or check is needed before the call.
	 */
	static UaNodeId standardNodeId26871() {
		return UaNodeId.numeric(opcUaNamespace, 26871L);
	}
	
	static UaNodeId standardNodeId3014() {
		return UaNodeId.numeric(opcUaNamespace, 3014L);
	}
	
	static UaNodeId standardNodeId17591() {
		return UaNodeId.numeric(opcUaNamespace, 17591L);
	}
	
	static UaNodeId standardNodeId3012() {
		return UaNodeId.numeric(opcUaNamespace, 3012L);
	}
	
	static UaNodeId standardNodeId17598() {
		return UaNodeId.numeric(opcUaNamespace, 17598L);
	}
	
	static UaNodeId standardNodeId2078() {
		return UaNodeId.numeric(opcUaNamespace, 2078L);
	}
	
	static UaNodeId standardNodeId32467() {
		return UaNodeId.numeric(opcUaNamespace, 32467L);
	}
	
	static UaNodeId standardNodeId2071() {
		return UaNodeId.numeric(opcUaNamespace, 2071L);
	}
	
	static UaNodeId standardNodeId2075() {
		return UaNodeId.numeric(opcUaNamespace, 2075L);
	}
	
	static UaNodeId standardNodeId15803() {
		return UaNodeId.numeric(opcUaNamespace, 15803L);
	}
	
	static UaNodeId standardNodeId11446() {
		return UaNodeId.numeric(opcUaNamespace, 11446L);
	}
	
	static UaNodeId standardNodeId3006() {
		return UaNodeId.numeric(opcUaNamespace, 3006L);
	}
	
	/**
	 * 32803 is the largest identifier the class passes. It is built the same way as 58, with no
	 * range check in this method.
	 */
	static UaNodeId standardNodeId32803() {
		return UaNodeId.numeric(opcUaNamespace, 32803L);
	}
	
	static UaNodeId standardNodeId16405() {
		return UaNodeId.numeric(opcUaNamespace, 16405L);
	}
	
	static UaNodeId standardNodeId11616() {
		return UaNodeId.numeric(opcUaNamespace, 11616L);
	}
	
	static UaNodeId standardNodeId2069() {
		return UaNodeId.numeric(opcUaNamespace, 2069L);
	}
	
	static UaNodeId standardNodeId15471() {
		return UaNodeId.numeric(opcUaNamespace, 15471L);
	}
	
	static UaNodeId standardNodeId2881() {
		return UaNodeId.numeric(opcUaNamespace, 2881L);
	}
	
	static UaNodeId standardNodeId32621() {
		return UaNodeId.numeric(opcUaNamespace, 32621L);
	}
	
	static UaNodeId standardNodeId32625() {
		return UaNodeId.numeric(opcUaNamespace, 32625L);
	}
	
	static UaNodeId standardNodeId2315() {
		return UaNodeId.numeric(opcUaNamespace, 2315L);
	}
	
	static UaNodeId standardNodeId19834() {
		return UaNodeId.numeric(opcUaNamespace, 19834L);
	}
	
	static UaNodeId standardNodeId2318() {
		return UaNodeId.numeric(opcUaNamespace, 2318L);
	}
	
	static UaNodeId standardNodeId23606() {
		return UaNodeId.numeric(opcUaNamespace, 23606L);
	}
	
	static UaNodeId standardNodeId2310() {
		return UaNodeId.numeric(opcUaNamespace, 2310L);
	}
	
	static UaNodeId standardNodeId9764() {
		return UaNodeId.numeric(opcUaNamespace, 9764L);
	}
	
	/**
	 * Worked example: this evaluates UaNodeId.numeric(opcUaNamespace, 2060L) and returns the
	 * result unchanged. The caller gets identifier 2060 in the standard namespace.
	 */
	static UaNodeId standardNodeId2060() {
		return UaNodeId.numeric(opcUaNamespace, 2060L);
	}
	
	static UaNodeId standardNodeId10214() {
		return UaNodeId.numeric(opcUaNamespace, 10214L);
	}
	
	static UaNodeId standardNodeId2311() {
		return UaNodeId.numeric(opcUaNamespace, 2311L);
	}
	
	static UaNodeId standardNodeId23513() {
		return UaNodeId.numeric(opcUaNamespace, 23513L);
	}
	
	static UaNodeId standardNodeId14232() {
		return UaNodeId.numeric(opcUaNamespace, 14232L);
	}
	
	static UaNodeId standardNodeId23518() {
		return UaNodeId.numeric(opcUaNamespace, 23518L);
	}
	
	static UaNodeId standardNodeId15563() {
		return UaNodeId.numeric(opcUaNamespace, 15563L);
	}
	
	static UaNodeId standardNodeId2790() {
		return UaNodeId.numeric(opcUaNamespace, 2790L);
	}
	
	static UaNodeId standardNodeId3806() {
		return UaNodeId.numeric(opcUaNamespace, 3806L);
	}
	
	static UaNodeId standardNodeId2955() {
		return UaNodeId.numeric(opcUaNamespace, 2955L);
	}
	
	static UaNodeId standardNodeId2309() {
		return UaNodeId.numeric(opcUaNamespace, 2309L);
	}
	
	static UaNodeId standardNodeId2307() {
		return UaNodeId.numeric(opcUaNamespace, 2307L);
	}
	
	static UaNodeId standardNodeId19968() {
		return UaNodeId.numeric(opcUaNamespace, 19968L);
	}
	
	static UaNodeId standardNodeId2059() {
		return UaNodeId.numeric(opcUaNamespace, 2059L);
	}
	
	/**
	 * 58 is the smallest identifier passed in this class. Small and large values share one code
	 * path, with no special case for two-digit numbers.
	 */
	static UaNodeId standardNodeId58() {
		return UaNodeId.numeric(opcUaNamespace, 58L);
	}
	
	static UaNodeId standardNodeId2058() {
		return UaNodeId.numeric(opcUaNamespace, 2058L);
	}
	
	static UaNodeId standardNodeId24167() {
		return UaNodeId.numeric(opcUaNamespace, 24167L);
	}
	
	static UaNodeId standardNodeId15127() {
		return UaNodeId.numeric(opcUaNamespace, 15127L);
	}
	
	static UaNodeId standardNodeId2789() {
		return UaNodeId.numeric(opcUaNamespace, 2789L);
	}
	
	static UaNodeId standardNodeId2052() {
		return UaNodeId.numeric(opcUaNamespace, 2052L);
	}
	
	static UaNodeId standardNodeId17221() {
		return UaNodeId.numeric(opcUaNamespace, 17221L);
	}
	
	static UaNodeId standardNodeId2787() {
		return UaNodeId.numeric(opcUaNamespace, 2787L);
	}
	
	static UaNodeId standardNodeId17220() {
		return UaNodeId.numeric(opcUaNamespace, 17220L);
	}
	
	static UaNodeId standardNodeId2788() {
		return UaNodeId.numeric(opcUaNamespace, 2788L);
	}
	
	static UaNodeId standardNodeId2133() {
		return UaNodeId.numeric(opcUaNamespace, 2133L);
	}
	
	static UaNodeId standardNodeId17225() {
		return UaNodeId.numeric(opcUaNamespace, 17225L);
	}
	
	/**
	 * 2130, 2131, 2132 and 2133 each have a separate method, declared in the order 2133, 2131,
	 * 2132, 2130. At the call site, the trailing digit of the name is the only difference a caller
	 * sees.
	 */
	static UaNodeId standardNodeId2131() {
		return UaNodeId.numeric(opcUaNamespace, 2131L);
	}
	
	static UaNodeId standardNodeId2132() {
		return UaNodeId.numeric(opcUaNamespace, 2132L);
	}
	
	static UaNodeId standardNodeId2782() {
		return UaNodeId.numeric(opcUaNamespace, 2782L);
	}
	
	static UaNodeId standardNodeId11753() {
		return UaNodeId.numeric(opcUaNamespace, 11753L);
	}
	
	static UaNodeId standardNodeId2130() {
		return UaNodeId.numeric(opcUaNamespace, 2130L);
	}
	
	static UaNodeId standardNodeId14534() {
		return UaNodeId.numeric(opcUaNamespace, 14534L);
	}
	
	static UaNodeId standardNodeId23828() {
		return UaNodeId.numeric(opcUaNamespace, 23828L);
	}
	
	static UaNodeId standardNodeId12522() {
		return UaNodeId.numeric(opcUaNamespace, 12522L);
	}
	
	static UaNodeId standardNodeId24173() {
		return UaNodeId.numeric(opcUaNamespace, 24173L);
	}
	
	static UaNodeId standardNodeId24169() {
		return UaNodeId.numeric(opcUaNamespace, 24169L);
	}
	
	static UaNodeId standardNodeId2041() {
		return UaNodeId.numeric(opcUaNamespace, 2041L);
	}
	
	static UaNodeId standardNodeId15305() {
		return UaNodeId.numeric(opcUaNamespace, 15305L);
	}
	
	static UaNodeId standardNodeId2771() {
		return UaNodeId.numeric(opcUaNamespace, 2771L);
	}
	
	/**
	 * Nothing in the body depends on the method's name. Renaming the method without changing
	 * 11595L, or the reverse, would break the rule that the name states the identifier.
	 */
	static UaNodeId standardNodeId11595() {
		return UaNodeId.numeric(opcUaNamespace, 11595L);
	}
	
	static UaNodeId standardNodeId15306() {
		return UaNodeId.numeric(opcUaNamespace, 15306L);
	}
	
	static UaNodeId standardNodeId10060() {
		return UaNodeId.numeric(opcUaNamespace, 10060L);
	}
	
	static UaNodeId standardNodeId2127() {
		return UaNodeId.numeric(opcUaNamespace, 2127L);
	}
	
	static UaNodeId standardNodeId14509() {
		return UaNodeId.numeric(opcUaNamespace, 14509L);
	}
	
	static UaNodeId standardNodeId11645() {
		return UaNodeId.numeric(opcUaNamespace, 11645L);
	}
	
	static UaNodeId standardNodeId15109() {
		return UaNodeId.numeric(opcUaNamespace, 15109L);
	}
	
	static UaNodeId standardNodeId2039() {
		return UaNodeId.numeric(opcUaNamespace, 2039L);
	}
	
	static UaNodeId standardNodeId15108() {
		return UaNodeId.numeric(opcUaNamespace, 15108L);
	}
	
	static UaNodeId standardNodeId24148() {
		return UaNodeId.numeric(opcUaNamespace, 24148L);
	}
	
	static UaNodeId standardNodeId9906() {
		return UaNodeId.numeric(opcUaNamespace, 9906L);
	}
	
	static UaNodeId standardNodeId11564() {
		return UaNodeId.numeric(opcUaNamespace, 11564L);
	}
	
	static UaNodeId standardNodeId32758() {
		return UaNodeId.numeric(opcUaNamespace, 32758L);
	}
	
	static UaNodeId standardNodeId2034() {
		return UaNodeId.numeric(opcUaNamespace, 2034L);
	}
	
	/**
	 * 75, 76 and 77 are provided by three methods declared close together in the order 76, 77, 75.
	 * Each returns only its own value.
	 */
	static UaNodeId standardNodeId76() {
		return UaNodeId.numeric(opcUaNamespace, 76L);
	}
	
	static UaNodeId standardNodeId77() {
		return UaNodeId.numeric(opcUaNamespace, 77L);
	}
	
	static UaNodeId standardNodeId2033() {
		return UaNodeId.numeric(opcUaNamespace, 2033L);
	}
	
	static UaNodeId standardNodeId75() {
		return UaNodeId.numeric(opcUaNamespace, 75L);
	}
	
	static UaNodeId standardNodeId17852() {
		return UaNodeId.numeric(opcUaNamespace, 17852L);
	}
	
	static UaNodeId standardNodeId2036() {
		return UaNodeId.numeric(opcUaNamespace, 2036L);
	}
	
	static UaNodeId standardNodeId9482() {
		return UaNodeId.numeric(opcUaNamespace, 9482L);
	}
	
	/**
	 * 23540 through 23543 are declared as 23540, 23542, 23541, 23543. The name, not the order,
	 * decides which id a call returns.
	 */
	static UaNodeId standardNodeId23540() {
		return UaNodeId.numeric(opcUaNamespace, 23540L);
	}
	
	static UaNodeId standardNodeId19786() {
		return UaNodeId.numeric(opcUaNamespace, 19786L);
	}
	
	static UaNodeId standardNodeId23542() {
		return UaNodeId.numeric(opcUaNamespace, 23542L);
	}
	
	static UaNodeId standardNodeId23541() {
		return UaNodeId.numeric(opcUaNamespace, 23541L);
	}
	
	static UaNodeId standardNodeId23543() {
		return UaNodeId.numeric(opcUaNamespace, 23543L);
	}
	
	static UaNodeId standardNodeId15111() {
		return UaNodeId.numeric(opcUaNamespace, 15111L);
	}
	
	static UaNodeId standardNodeId25731() {
		return UaNodeId.numeric(opcUaNamespace, 25731L);
	}
	
	static UaNodeId standardNodeId23556() {
		return UaNodeId.numeric(opcUaNamespace, 23556L);
	}
	
	static UaNodeId standardNodeId25482() {
		return UaNodeId.numeric(opcUaNamespace, 25482L);
	}
	
	/**
	 * Returns identifier 61. The literal is written as 61L like every other, so no method mixes
	 * int and long literals in its call.
	 */
	static UaNodeId standardNodeId61() {
		return UaNodeId.numeric(opcUaNamespace, 61L);
	}
	
	static UaNodeId standardNodeId24158() {
		return UaNodeId.numeric(opcUaNamespace, 24158L);
	}
	
	static UaNodeId standardNodeId8961() {
		return UaNodeId.numeric(opcUaNamespace, 8961L);
	}
	
	/**
	 * Returns 2026 through the shared factory call. Because the methods are independent, removing
	 * one affects only its own callers, and the compiler reports those.
	 */
	static UaNodeId standardNodeId2026() {
		return UaNodeId.numeric(opcUaNamespace, 2026L);
	}
	
	static UaNodeId standardNodeId11575() {
		return UaNodeId.numeric(opcUaNamespace, 11575L);
	}
	
	static UaNodeId standardNodeId2929() {
		return UaNodeId.numeric(opcUaNamespace, 2929L);
	}
	
	static UaNodeId standardNodeId2029() {
		return UaNodeId.numeric(opcUaNamespace, 2029L);
	}
	
	static UaNodeId standardNodeId17219() {
		return UaNodeId.numeric(opcUaNamespace, 17219L);
	}
	
	/**
	 * 2020 and its neighbours 17219 and 17218 have unrelated numbers. Each call depends only on
	 * its own literal and the shared namespace.
	 */
	static UaNodeId standardNodeId2020() {
		return UaNodeId.numeric(opcUaNamespace, 2020L);
	}
	
	static UaNodeId standardNodeId17218() {
		return UaNodeId.numeric(opcUaNamespace, 17218L);
	}
	
	/**
	 * This class and its methods have no access modifier, so they can be called only from inside
	 * com.galbevo.ua. The class keeps no fields of its own; each method only forwards its
	 * constant to UaNodeId.numeric.
	 */
	static UaNodeId standardNodeId24233() {
		// Worked example: the body evaluates UaNodeId.numeric(opcUaNamespace, 24233L) and returns
		// it directly. Like all the other methods, it reads no state besides the namespace
		// constant.
		return UaNodeId.numeric(opcUaNamespace, 24233L);
	}
}
