package unnamed;

/**
 * Tells the options screen which steps a product has: option steps first, then build (layout)
 * steps, each on a level; a new level replaces the steps shown.
 */
public interface StepsAdvisor {

	int getOptionStepCount();

	/**
	 * index runs from 0 to getOptionStepCount() - 1.
	 */
	Step getOptionStep(int index);

	int getBuildStepCount();

	Step getBuildStep(int index);

	int getLevel(int stepIndex);
}
