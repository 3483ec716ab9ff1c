/*
 * Callback interface that receives profile templates as a HashSet.
 */
package sbgc.ui;

import java.util.HashSet;

import sbgc.common.IProfileTemplate;

public interface IProfileTemplatesListener
{
	void onProfileTemplatesChange(HashSet<IProfileTemplate> profileTemplates);
}
