/*
 * Maps each product type to its step flow, each one built with the host.
 */
package unnamed;

import print.io.piopublic.ProductType;

/**
 * Picks the step flow of a kind of product.
 */
public class StepsAdvisorFactory {

	public static StepsAdvisor create(ProductType productType, StepsHost host) {
		switch (productType) {
		case PRINTS:
			return new StandardPrintStepFlow(host);
		case WALL_ART:
			return new SizeOnlySteps(host);
		case METAL_PRINTS:
			return new MetalPrintOptionsFactory(host);
		case PHONE_CASES:
			return new CaseWizard(host);
		case APPAREL:
			return new SevenStepVariantSteps(host);
		case COASTERS:
			return new ShapeMaterialSizeSteps(host);
		case MAGNETS:
			return new SizeAndPackSteps(host);
		case BOOKS:
			return new SizeOnlyStepFlow(host);
		case MUGS:
			return new EmptyStepFlow(host);
		default:
			// Any other product type gives null, so callers must check the result before asking it
			// for steps.
			return null;
		}
	}
}
